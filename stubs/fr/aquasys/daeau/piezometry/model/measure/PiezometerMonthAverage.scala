// Stand-in for the maker's data-access library: the average of a month's daily measures (depths).
package fr.aquasys.daeau.piezometry.model.measure

import anorm.Macro
import org.joda.time.DateTime

case class PiezometerMonthAverage(month: DateTime, average: Double) {
  /** The month and its water level, the altitude less the average depth: ["2020-03",95.5] */
  def getSPIMeasureString(altitude: Double): String = s"""["${month.toString("yyyy-MM")}",${altitude - average}]"""
}

object PiezometerMonthAverage {
  val parser = Macro.parser[PiezometerMonthAverage]("mois", "moyenne")
}
