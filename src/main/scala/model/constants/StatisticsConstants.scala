/*
 * Holds three statistic names as implicit string constants.
 */
package model.constants

object StatisticsConstants {

  implicit val MAXIMUM: String = "MAXIMUM"
  implicit val MINIMUM: String = "MINIMUM"
  implicit val AVERAGE: String = "AVERAGE"
}
