/*
 * Models optional display settings for a piezometer chart and provides Play JSON formats for them,
 * including a reader for a payload pairing an integer id with a list of option sets.
 */
package domain.input

import play.api.libs.json.Reads._
import play.api.libs.json._

import play.api.libs.functional.syntax._

case class PiezometerChartOptionsInput(
  minYear: Option[Double],
  maxYear: Option[Double],
  intervalYear: Option[Double],
  displayXIntervalYear: Option[String],
  displayYIntervalYear: Option[String],
  dataType: Option[String],
  displayData: Option[Boolean])

object PiezometerChartOptionsInput {
  import ai.x.play.json.Jsonx
  /**
   * Derives both reading and writing from the case class fields, each of which is an Option.
   */
  implicit val chartOptionsInputFormat = Jsonx.formatCaseClass[PiezometerChartOptionsInput]
  /**
   * Expects both "id" and "options" keys and returns them as a tuple; each options element is read
   * through the implicit format above.
   */
  val chartOptionsInputRead: Reads[(Int, Seq[PiezometerChartOptionsInput])] = ((JsPath \ "id").read[Int] and (JsPath \ "options").read[Seq[PiezometerChartOptionsInput]]).tupled
}
