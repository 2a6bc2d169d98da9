/*
 * Computes, for one piezometer, the per-week minimum, maximum or average of its measures from
 * years before a chosen year, returned as JSON points dated in that year. A JSON message with an
 * id and an optional year is validated, then the piezometer's code drives the measure lookup.
 * Measures are filtered and grouped by week under "dd/MM" keys by initMap, reduced by the
 * requested statistic, and turned into date-sorted points by createDataPoint.
 */
package controllers

import model.constants.StatisticsConstants
import javax.inject.Inject

import domain.PiezometerStatisticMeasure._
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.json._
import dao.rpc.dao._
import domain.{Piezometer, PiezometerStatisticMeasure}
import fr.aquasys.daeau.piezometry.itf.PiezometerMeasureDao
import fr.aquasys.daeau.piezometry.model.measure.PiezometerMeasure
import fr.aquasys.rabbitmq.util.LogUtil

class StatisticController @Inject()(logUtil: LogUtil,
                                    piezometerDao: PiezometerDao,
                                    piezometerMeasureDao: PiezometerMeasureDao) {

  val formatDate = "YYYY-MM-DD'T'HH:mm:ssss"
  val formatteurYear = "YYYY"
  /**
   * Pattern used by createDataPoint to rebuild a full date from a "dd/MM" key plus the target
   * year.
   */
  val formatteur = DateTimeFormat.forPattern("dd/MM/YYYY");

  def getStatisticsMeasures(message: JsValue, statisticConstant: String) : String = {
    // Expects a two-element JSON array: the piezometer id, then an optional year string; any other
    // shape returns {"error":400}.
    message.validate[(Int, Option[String])].fold(
      error => {
        logUtil.error(s"Error validate Json to get Piezometer :\n${JsError.toJson(error).toString()}")
        Json.obj("error"-> 400).toString()
      },
      read =>{
        val id: Int = read._1
        val piezometer: Piezometer = piezometerDao.get(read._1)
        val measures = piezometerMeasureDao.getAllPiezometerMeasure(piezometer.code)
        logUtil.info(s"Found ${measures.size} piezometer measure for code ${piezometer.code} for statistic min measures")
        val yearMax = getMaxYear(read._2)
        val map = initMap(measures, yearMax)
        // A statistic name matching none of the three constants returns {"error":404} rather than
        // an empty result.
        statisticConstant match {
          case StatisticsConstants.MINIMUM => {
            val min = getMinValues(map)
            val result = createDataPoint(min, yearMax)
            Json.toJson(result).toString()
          }
          case StatisticsConstants.MAXIMUM => {
            val max = getMaxValues(map)
            val result = createDataPoint(max, yearMax)
            Json.toJson(result).toString()
          }
          case StatisticsConstants.AVERAGE => {
            val average = getAverageValues(map)
            val result = createDataPoint(average, yearMax)
            Json.toJson(result).toString()
          }
          case _ => {
            logUtil.error(s"No statistics for Piezometer $id not found")
            Json.obj("error" -> 404).toString()
          }
        }

      }
    )
  }

  /**
   * With no year given, the current year becomes the cutoff, so only earlier years are kept.
   */
  def getMaxYear(year: Option[String]) = year match {
    case Some(yearSelected) => yearSelected
    case None => DateTime.now().getYear.toString
  }

  // Keeps measures of years before yearMax, grouped by their week mapped onto a "dd/MM" day of the current year
  def initMap(measures: Seq[PiezometerMeasure], yearMax: String) = {
    // Years are compared as strings, which orders correctly only while both are four digits, e.g.
    // "2019" < "2020".
    val filteredMeasures = measures.filter(measure => measure.creationDate.getYear.toString < yearMax)
    // The key uses the current date moved to the measure's week, so the weekday comes from today,
    // not from the measure.
    filteredMeasures.groupBy(measure => getSimpleDate(new DateTime().withWeekOfWeekyear(getWeek(measure.creationDate.weekOfWeekyear().get()))))
  }

  def getWeek(week: Int) : Int = {
    // Week 53 is folded into 52 because withWeekOfWeekyear rejects 53 in years that have only 52
    // weeks.
    if (week == 53)
      52
    else week
  }

  def getSimpleDate(dateTime: DateTime) : String ={
    val result = if(dateTime.getMonthOfYear().toString.length < 2){
      dateTime.getDayOfMonth() + s"/0${dateTime.getMonthOfYear()}"
    }else{
      dateTime.getDayOfMonth() + s"/${dateTime.getMonthOfYear()}"
    }

    // A 29 February key could not be parsed with a non-leap target year in createDataPoint, so it
    // becomes 28 February.
    if(result.equals("29/02"))
      "28/02"
    else result
  }

  /**
   * groupBy never yields an empty group, so minBy, maxBy and the average's division always have at
   * least one measure.
   */
  def getMinValues(mapOfMeasures: Map[String, Seq[PiezometerMeasure]]) = mapOfMeasures.map(a => (a._1 -> a._2.minBy(_.value).value))
  def getMaxValues(mapOfMeasures: Map[String, Seq[PiezometerMeasure]]) = mapOfMeasures.map(a => (a._1 -> a._2.maxBy(_.value).value))
  def getAverageValues(mapOfMeasures: Map[String, Seq[PiezometerMeasure]]) = mapOfMeasures.map(a => (a._1 -> calculateAverage(a._2)))

  def calculateAverage(measures: Seq[PiezometerMeasure]): Double = measures.map(_.value).sum /measures.length
  def createDataPoint(measures: Map[String, Double], year: String) = {
    measures.map( measure => {
      // For example, key "12/03" and year "2020" become "12/03/2020"; sorting by millis then
      // orders the map's unordered entries.
      val stringDate = measure._1 + s"/$year"
      val dateValue = formatteur.parseDateTime(stringDate)
      PiezometerStatisticMeasure(dateValue, measure._2)
    }).toSeq.sortBy(_.date.getMillis)
  }
}
