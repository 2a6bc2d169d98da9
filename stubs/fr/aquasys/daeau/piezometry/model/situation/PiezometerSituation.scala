// Stand-in for the maker's data-access library: a piezometer's last measure in a window and the threshold it reaches.
package fr.aquasys.daeau.piezometry.model.situation

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.Writes

case class PiezometerSituation(piezometerId: Int, date: Option[DateTime], value: Option[Double], threshold: Option[String])

object PiezometerSituation {
  implicit val piezometerSituationWrites: Writes[PiezometerSituation] = Jsonx.formatCaseClass[PiezometerSituation]
}
