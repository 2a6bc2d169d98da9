// Stand-in for the maker's data-access library: a daily measure in its minimal form.
package fr.aquasys.daeau.piezometry.model.measure

import ai.x.play.json.Jsonx
import anorm.Macro
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.Writes

case class PiezometerMinMeasure(creationDate: DateTime, value: Double)

object PiezometerMinMeasure {
  implicit val piezometerMinMeasureWrites: Writes[PiezometerMinMeasure] = Jsonx.formatCaseClass[PiezometerMinMeasure]

  val parser = Macro.parser[PiezometerMinMeasure]("datecreation", "valeur")
}
