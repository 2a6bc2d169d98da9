// Stand-in for the maker's data-access library: the measures of a piezometer, by its code.
package fr.aquasys.daeau.piezometry.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.anorm.AnormPiezometerMeasureDao
import fr.aquasys.daeau.piezometry.domain.input.{PiezometerMeasureInput, PiezometerSampleInput}
import fr.aquasys.daeau.piezometry.model.measure._
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormPiezometerMeasureDao])
trait PiezometerMeasureDao {

  def getAllPiezometerMeasure(code: String, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None): Seq[PiezometerMeasure]

  def getAllPiezometerMinMeasure(code: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMinMeasure]

  def getPiezometerBruteMeasures(code: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerBruteMeasure]

  def getPiezometryDataTypes: Seq[PiezometryDataType]

  def getPiezometerMeasuresFromType(code: String, dataType: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMeasureData]

  /** @return (inserted, updated) */
  def updatePiezometerMaxMeasures(code: String, measures: Seq[PiezometerMeasureInput]): (Int, Int)

  def deletePiezometerMaxMeasures(code: String, measures: Seq[PiezometerMeasureInput]): Int

  /** @return (inserted, updated) */
  def updatePiezometerTypedMeasures(code: String, dataType: String, measures: Seq[PiezometerMeasureInput]): (Int, Int)

  def deletePiezometerTypedMeasures(code: String, dataType: String, measures: Seq[PiezometerMeasureInput]): Int

  /** @return (inserted, updated) */
  def updatePiezometerSampleMeasures(code: String, measures: Seq[PiezometerSampleInput]): (Int, Int)

  def deletePiezometerSampleMeasures(code: String, measures: Seq[PiezometerSampleInput]): Int

  /** An existing raw measure keeps its value and takes the new one as its modified value. @return (inserted, updated) */
  def updatePiezometerRawMeasures(code: String, measures: Seq[PiezometerMeasureInput]): (Int, Int)

  /** Deletes the raw measures from startDate at startHour to endDate at endHour */
  def purgePiezometerAllMeasures(code: String, startDate: DateTime, endDate: DateTime, startHour: DateTime, endHour: DateTime): Int

  /** The monthly averages of the daily measures up to the month of the date */
  def getMonthAverageMeasure(code: String, date: DateTime): List[PiezometerMonthAverage]

  def getAllMonthAverages(code: String): List[PiezometerMonthAverage]

  def getLastMeasureDate(code: String): Option[DateTime]
}
