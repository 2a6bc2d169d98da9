// Stand-in for the maker's data-access library: a measure sent to be saved or deleted.
package fr.aquasys.daeau.piezometry.domain.input

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Reads}

case class PiezometerMeasureInput(creationDate: DateTime, hour: DateTime, value: Double)

object PiezometerMeasureInput {
  implicit val piezometerMeasureInputFormat = Jsonx.formatCaseClass[PiezometerMeasureInput]

  /** Expects {"id": n, "measures": [...]} */
  implicit val piezometerMeasuresRead: Reads[(Int, Seq[PiezometerMeasureInput])] =
    ((JsPath \ "id").read[Int] and (JsPath \ "measures").read[Seq[PiezometerMeasureInput]]).tupled

  /** Expects {"id": n, "dataType": "t", "measures": [...]} */
  implicit val piezometerTypedMeasuresRead: Reads[(Int, String, Seq[PiezometerMeasureInput])] =
    ((JsPath \ "id").read[Int] and (JsPath \ "dataType").read[String] and (JsPath \ "measures").read[Seq[PiezometerMeasureInput]]).tupled
}
