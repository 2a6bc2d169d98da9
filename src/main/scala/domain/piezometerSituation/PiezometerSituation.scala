/*
 * Holds the readers for situation request bodies, which yield tuples rather than a case class.
 */
package domain.piezometerSituation

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

/**
 * A missing date, nbDays or ids fails validation, while an absent mode reads as None.
 * situationTypeRead also requires dataType as an integer, so a body without it fails.
 */
object PiezometerSituation {
  /** Expects {"date": "2020-03-15", "nbDays": n, "mode": optional, "ids": [n, ...]} */
  val situationRead: Reads[(String, Int, Option[String], Seq[Int])] = (
    (JsPath \ "date").read[String] and
      (JsPath \ "nbDays").read[Int] and
      (JsPath \ "mode").readNullable[String] and
      (JsPath \ "ids").read[Seq[Int]]
    ).tupled

  /** The same with the measures' "dataType" */
  val situationTypeRead: Reads[(String, Int, Option[String], Seq[Int], Int)] = (
    (JsPath \ "date").read[String] and
      (JsPath \ "nbDays").read[Int] and
      (JsPath \ "mode").readNullable[String] and
      (JsPath \ "ids").read[Seq[Int]] and
      (JsPath \ "dataType").read[Int]
    ).tupled
}
