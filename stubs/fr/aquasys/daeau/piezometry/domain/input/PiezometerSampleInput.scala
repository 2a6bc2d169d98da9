// Stand-in for the maker's data-access library: a sample sent to be saved or deleted.
package fr.aquasys.daeau.piezometry.domain.input

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Reads}

case class PiezometerSampleInput(sampleDate: DateTime, sampleHour: DateTime, value: Double, usage: Option[String], sampler: Option[Double])

object PiezometerSampleInput {
  implicit val piezometerSampleInputFormat = Jsonx.formatCaseClass[PiezometerSampleInput]

  /** Expects {"id": n, "measures": [...]} */
  implicit val piezometerSamplesRead: Reads[(Int, Seq[PiezometerSampleInput])] =
    ((JsPath \ "id").read[Int] and (JsPath \ "measures").read[Seq[PiezometerSampleInput]]).tupled
}
