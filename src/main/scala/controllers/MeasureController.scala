/*
 * Answers JSON messages about a piezometer's measures by returning a JSON string. Most methods
 * validate the message with a Play JSON `Reads` and look up the piezometer by its numeric id
 * through `piezometerDao`. They then hand the piezometer's `code` to `piezometerMeasureDao`. Read
 * methods widen optional date bounds to whole days and return measures sorted by creation time.
 * Write methods return an object with `update`, `insert` and `delete` counts. A message that fails
 * validation is logged and answered with `{"error":400}` instead of throwing. The class keeps no
 * mutable state, so its methods can be called in any order.
 */
package controllers

import javax.inject.Inject

import dao.rpc.dao.PiezometerDao
import domain.input.PiezometerPurgeMeasuresInput
import domain.output.PiezometerMeasureOutput._
import fr.aquasys.daeau.piezometry.domain.input.{PiezometerMeasureInput, PiezometerSampleInput}
import fr.aquasys.daeau.piezometry.itf.PiezometerMeasureDao
import fr.aquasys.rabbitmq.util.LogUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

class MeasureController @Inject()(logUtil: LogUtil, piezometerDao: PiezometerDao, piezometerMeasureDao: PiezometerMeasureDao) {

  val formatDate: String = "YYYY-MM-DD'T'HH:mm:ssss"
  val formatteurYear = "YYYY"
  val formatteur = DateTimeFormat.forPattern("DD/MM/YYYY")

  /**
   * Reads `{"id": Int, "startDate"?, "endDate"?}` into a triple. A missing or null date becomes
   * `None`, so `{"id": 5}` reads as `(5, None, None)`. Date strings are parsed by the `DateTime`
   * reads from the imported `JodaReads`.
   */
  val piezometerDatesRead: Reads[(Int, Option[DateTime], Option[DateTime])] = (
      (JsPath \ "id").read[Int] and
      (JsPath \ "startDate").readNullable[DateTime] and
      (JsPath \ "endDate").readNullable[DateTime]
    ).tupled

  def getMeasures(message: JsValue): String = {
    // An explicit `Reads` is passed here because an `Int` plus two optional `DateTime` values has
    // no implicit tuple reads in scope.
    message.validate[(Int, Option[DateTime], Option[DateTime])](piezometerDatesRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer :\n${JsError.toJson(error).toString()}")
        // This is the shared failure reply for every validating method, returned as a normal
        // string so the caller always gets JSON back.
        Json.obj("error" -> 400).toString
      },
      tuple => {
        // The message carries the piezometer id, but the measure DAO is queried by the
        // piezometer's `code`, so this lookup comes first.
        val piezometer = piezometerDao.get(tuple._1)
        // Widens the bounds to whole days: a start at 14:30 becomes 00:00:00.000 that day, and the
        // end on the next line becomes 23:59:59.999. Both boundary days are therefore fully
        // included. The parsed value's own time zone is kept, so the day limits are in that zone.
        // A `None` bound stays `None`.
        val startDate = tuple._2.map(_.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0))
        val endDate = tuple._3.map(_.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999))
        val measures = piezometerMeasureDao.getAllPiezometerMeasure(piezometer.code, startDate, endDate)
        logUtil.info(s"Found ${measures.size} piezometer measure for code ${piezometer.code}")

        // Each measure is converted with the piezometer's id attached, then sorted ascending by
        // creation time in milliseconds.
        val result = measures.map(toPiezometerMeasureOutput(_, piezometer.id)).sortBy(_.creationDate.getMillis)
        Json.toJson(result).toString()
      }
    )
  }

  def getMinMeasures(message: JsValue): String = {
    message.validate[(Int, Option[DateTime], Option[DateTime])](piezometerDatesRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        val startDate = tuple._2.map(_.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0))
        val endDate = tuple._3.map(_.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999))
        // Minimum measures are serialized as the DAO returns them, with no conversion to the
        // output type. Only the sort below is applied.
        val measures = piezometerMeasureDao.getAllPiezometerMinMeasure(piezometer.code, startDate, endDate)
        logUtil.info(s"Found ${measures.size} piezometer measure for code ${piezometer.code}")

        val result = measures.sortBy(_.creationDate.getMillis)
        Json.toJson(result).toString()
      }
    )
  }

   def getBruteMeasures(message: JsValue): String = {
    message.validate[(Int, Option[DateTime], Option[DateTime])](piezometerDatesRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        val startDate = tuple._2.map(_.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0))
        val endDate = tuple._3.map(_.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999))
        val measures = piezometerMeasureDao.getPiezometerBruteMeasures(piezometer.code, startDate, endDate)
        // The count is logged from `measures`, which has the same size as the converted `result`.
        val result = measures.map(toPiezometerMeasureOutput(_, piezometer.id)).sortBy(_.creationDate.getMillis)
        logUtil.info(s"Found ${measures.size} piezometer measure brute for code ${piezometer.code}")
        Json.toJson(result).toString()
      }
    )
  }

  /**
   * The message is not read, so any `JsValue` gives the same list of data types.
   */
  def getPiezometryDataTypes(message : JsValue): String = {
    Json.toJson(piezometerMeasureDao.getPiezometryDataTypes).toString()
  }

  def getPiezometerMeasuresWithType(message: JsValue): String = {
    import fr.aquasys.daeau.piezometry.model.measure.PiezometerMeasureData.piezometerTypeRead
    // The four-field tuple is read with the imported `piezometerTypeRead`: piezometer id, type as
    // an `Int`, then optional start and end dates.
    message.validate[(Int, Int, Option[DateTime], Option[DateTime])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or type :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        val startDate = tuple._3.map(_.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0))
        val endDate = tuple._4.map(_.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999))
        // The DAO takes the type as a `String`, so the `Int` is converted with `toString`, for
        // example 3 becomes "3".
        Json.toJson(piezometerMeasureDao.getPiezometerMeasuresFromType(piezometer.code, tuple._2.toString, startDate, endDate)).toString()
      }
    )
  }

  def updatePiezometerMaxMeasures(message: JsValue): String = {
    import PiezometerMeasureInput._
    // The pair of piezometer id and measure list is read with the implicits imported from
    // `PiezometerMeasureInput`.
    message.validate[(Int, Seq[PiezometerMeasureInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        val measures = piezometerMeasureDao.updatePiezometerMaxMeasures(piezometer.code, tuple._2)
        // The DAO's pair is read as `(inserted, updated)`, so `_1` feeds `insert` and `_2` feeds
        // `update`. This method never deletes, so `delete` is fixed at 0.
        Json.obj("update" -> measures._2, "insert" -> measures._1, "delete" -> 0).toString()
      }
    )
  }

  def deletePiezometerMaxMeasures(message: JsValue): String = {
    import PiezometerMeasureInput._
    message.validate[(Int, Seq[PiezometerMeasureInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        // Only the DAO's delete count is reported; `update` and `insert` are 0.
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> piezometerMeasureDao.deletePiezometerMaxMeasures(piezometer.code, tuple._2)).toString()
      }
    )
  }

  def updatePiezometerTypedMeasures(message: JsValue): String = {
    import PiezometerMeasureInput._
    // Unlike `getPiezometerMeasuresWithType`, the type here is read directly as a `String` and
    // passed to the DAO unchanged.
    message.validate[(Int, String, Seq[PiezometerMeasureInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        val measures = piezometerMeasureDao.updatePiezometerTypedMeasures(piezometer.code, tuple._2, tuple._3)
        // This uses the same `(inserted, updated)` order as the max-measure update.
        Json.obj("update" -> measures._2, "insert" -> measures._1, "delete" -> 0).toString()
      }
    )
  }

  def deletePiezometerTypedMeasures(message: JsValue): String = {
    import PiezometerMeasureInput._
    message.validate[(Int, String, Seq[PiezometerMeasureInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> piezometerMeasureDao.deletePiezometerTypedMeasures(piezometer.code, tuple._2, tuple._3)).toString()
      }
    )
  }

  def updatePiezometerSampleMeasures(message: JsValue): String = {
    import PiezometerSampleInput._
    // Sample inputs use their own reads from `PiezometerSampleInput`, not the measure input reads.
    message.validate[(Int, Seq[PiezometerSampleInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        val measures = piezometerMeasureDao.updatePiezometerSampleMeasures(piezometer.code, tuple._2)
        // The pair order is again `(inserted, updated)`.
        Json.obj("update" -> measures._2, "insert" -> measures._1, "delete" -> 0).toString()
      }
    )
  }

  def deletePiezometerSampleMeasures(message: JsValue): String = {
    import PiezometerSampleInput._
    message.validate[(Int, Seq[PiezometerSampleInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> piezometerMeasureDao.deletePiezometerSampleMeasures(piezometer.code, tuple._2)).toString()
      }
    )
  }

  def updatePiezometerRawMeasures(message: JsValue): String = {
    import PiezometerMeasureInput._
    message.validate[(Int, Seq[PiezometerMeasureInput])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer bss or input measures :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      tuple => {
        val piezometer = piezometerDao.get(tuple._1)
        // This uses the raw-measure DAO call with the same input shape and count mapping as the
        // max-measure update.
        val measures = piezometerMeasureDao.updatePiezometerRawMeasures(piezometer.code, tuple._2)
        Json.obj("update" -> measures._2, "insert" -> measures._1, "delete" -> 0).toString()
      }
    )
  }

  def purgePiezometerAllMeasures(message: JsValue): String = {
    import PiezometerPurgeMeasuresInput._
    // The whole message is read as a `PiezometerPurgeMeasuresInput`, with no tuple form.
    message.validate[PiezometerPurgeMeasuresInput].fold(
      error => {
        logUtil.error(s"Error validate Json to get bss or dates input for raw measures purge :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      purgeValue => {
        // Here the dates are plain values, not options, so they are widened directly. The start
        // becomes 00:00:00.000 and the end becomes 23:59:59.999 of their days.
        val startDate = purgeValue.startDate.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)
        val endDate = purgeValue.endDate.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999)
        val piezometer = piezometerDao.get(purgeValue.id)
        // `startHour` and `endHour` are passed separately from the widened day bounds. The DAO
        // decides how they narrow the purge, and the reply reports only its delete count.
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> piezometerMeasureDao.purgePiezometerAllMeasures(piezometer.code, startDate, endDate,
          purgeValue.startHour, purgeValue.endHour)).toString()
      }
    )
  }
}
