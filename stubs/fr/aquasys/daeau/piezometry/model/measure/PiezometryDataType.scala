// Stand-in for the maker's data-access library: a type of measure, a row of types_mesures_piezo.
package fr.aquasys.daeau.piezometry.model.measure

import ai.x.play.json.Jsonx
import anorm.Macro
import play.api.libs.json.Writes

case class PiezometryDataType(id: Int, label: String, unit: Option[String])

object PiezometryDataType {
  implicit val piezometryDataTypeWrites: Writes[PiezometryDataType] = Jsonx.formatCaseClass[PiezometryDataType]

  val parser = Macro.parser[PiezometryDataType]("id", "libelle", "unite")
}
