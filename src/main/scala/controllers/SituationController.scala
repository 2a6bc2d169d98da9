/*
 * Turns a JSON request into a piezometer situation report, returned as a JSON string. Each method
 * validates the message with a reader from PiezometerSituation, loads the "piezometry" station
 * thresholds, keeps only the requested piezometers, and passes them with the date and day count to
 * one PiezometerSituationDao query. The methods differ only in which query runs, and the type
 * variant also forwards a data type. Invalid input is logged and answered with an error object
 * instead of an exception.
 */
package controllers

import javax.inject.Inject

import domain.piezometerSituation.PiezometerSituation
import fr.aquasys.daeau.piezometry.model.situation.PiezometerSituation._
import fr.aquasys.daeau.station.itf.StationThresholdDao
import fr.aquasys.rabbitmq.util.LogUtil
import org.joda.time.DateTime
import fr.aquasys.daeau.piezometry.itf.{PiezometerDaeau, PiezometerSituationDao}
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * Holds no state of its own, so each call reads fresh data through the injected DAOs.
 */
class SituationController @Inject()(
                                     logUtil : LogUtil, piezometerDaeau: PiezometerDaeau,
                                     piezometerSituationDao: PiezometerSituationDao,
                                     stationThresholdDao: StationThresholdDao) {

  /**
   * Returns either the serialized DAO result or the string {"error":400}. Both come back as a
   * plain String, so callers must inspect the content.
   */
  def getPiezometerMaxSituations(message: JsValue): String = {
    message.validate(PiezometerSituation.situationRead).fold(
      errors => {
        logUtil.error("Error in URL input. \n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      data => {
        // The third tuple field is unused here.
        val (date, nbDays, _, piezometerIds) = data
        val thresholds = stationThresholdDao.getAllStationThresholds("piezometry")
        // Loads every piezometer and filters in memory. An id absent from the store is silently
        // dropped, and an empty id list yields no piezometers.
        val piezometers = piezometerDaeau.getAll().filter(p => piezometerIds.contains(p.id))
        // The parsed date is wrapped in a Joda DateTime, while nbDays is passed unchanged.
        val results = piezometerSituationDao.getPiezometerMaxMeasuresSituation(piezometers, new DateTime(date), nbDays, thresholds)
        Json.toJson(results).toString
      }
    )
  }

  def getPiezometerRawSituations(message: JsValue): String = {
    message.validate(PiezometerSituation.situationRead).fold(
      errors => {
        logUtil.error("Error in URL input. \n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      data => {
        val (date, nbDays, _, piezometerIds) = data
        val thresholds = stationThresholdDao.getAllStationThresholds("piezometry")
        val piezometers = piezometerDaeau.getAll().filter(p => piezometerIds.contains(p.id))
        // Same flow as the max variant, but queries raw measures.
        val results = piezometerSituationDao.getPiezometerRawMeasuresSituation(piezometers, new DateTime(date), nbDays, thresholds)
        Json.toJson(results).toString
      }
    )
  }

  def getPiezometerSampleSituations(message: JsValue): String = {
    message.validate(PiezometerSituation.situationRead).fold(
      errors => {
        logUtil.error("Error in URL input. \n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      data => {
        val (date, nbDays, _, piezometerIds) = data
        val thresholds = stationThresholdDao.getAllStationThresholds("piezometry")
        val piezometers = piezometerDaeau.getAll().filter(p => piezometerIds.contains(p.id))
        // Same flow again, querying sample measures.
        val results = piezometerSituationDao.getPiezometerSampleMeasuresSituation(piezometers, new DateTime(date), nbDays, thresholds)
        Json.toJson(results).toString
      }
    )
  }

  def getPiezometerTypeSituations(message: JsValue): String = {
    // situationTypeRead yields a five-field tuple whose extra last field is the data type.
    message.validate(PiezometerSituation.situationTypeRead).fold(
      errors => {
        logUtil.error("Error in URL input. \n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      data => {
        val (date, nbDays, _, piezometerIds, dataType) = data
        val thresholds = stationThresholdDao.getAllStationThresholds("piezometry")
        val piezometers = piezometerDaeau.getAll().filter(p => piezometerIds.contains(p.id))
        // dataType is passed unchanged to the DAO as its fifth argument.
        val results = piezometerSituationDao.getPiezometerTypeMeasuresSituation(piezometers, new DateTime(date), nbDays, thresholds, dataType)
        Json.toJson(results).toString
      }
    )
  }

}
