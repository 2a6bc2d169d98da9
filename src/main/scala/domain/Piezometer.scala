/*
 * A piezometer's id, code and optional altitude. The implicit format is found by any
 * as[Piezometer] or Json.toJson without an import, while the two readers are plain vals that
 * callers pass explicitly.
 */
package domain

import ai.x.play.json.Jsonx
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

case class Piezometer(id: Int, code: String, altitude: Option[Double])

object Piezometer {
  implicit val piezometerFormat = Jsonx.formatCaseClass[Piezometer]

  /** Expects {"id": n, "date": "dd-MM-yyyy"} */
  val piezometerDateRead: Reads[(Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "date").read[String]).tupled

  /** Expects {"ids": [n, ...]} */
  val piezometersListRead: Reads[Seq[Int]] = (JsPath \ "ids").read[Seq[Int]]
}
