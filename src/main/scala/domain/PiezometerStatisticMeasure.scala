/*
 * A dated value sent back as one statistic point, plus a reader for a piezometer id and an
 * optional year.
 */
package domain

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Reads, Writes}

case class PiezometerStatisticMeasure(date: DateTime, value: Double)

object PiezometerStatisticMeasure {
  /**
   * Declared as Writes only, so it gives no Reads for this case class. The Joda imports supply the
   * DateTime conversion it needs.
   */
  implicit val piezometerStatisticMeasureWrites: Writes[PiezometerStatisticMeasure] = Jsonx.formatCaseClass[PiezometerStatisticMeasure]

  /** Expects {"id": n} and an optional "year" such as "2020" */
  implicit val piezometerYearRead: Reads[(Int, Option[String])] = ((JsPath \ "id").read[Int] and (JsPath \ "year").readNullable[String]).tupled
}
