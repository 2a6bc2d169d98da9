// Stand-in for the maker's data-access library: a typed measure, a row of mesures_typees_piezo.
package fr.aquasys.daeau.piezometry.model.measure

import ai.x.play.json.Jsonx
import anorm.Macro
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Reads, Writes}

case class PiezometerMeasureData(dataType: Int, creationDate: DateTime, hour: DateTime, value: Double)

object PiezometerMeasureData {
  implicit val piezometerMeasureDataWrites: Writes[PiezometerMeasureData] = Jsonx.formatCaseClass[PiezometerMeasureData]

  /** Expects "id" and "dataType", with optional "startDate" and "endDate" */
  implicit val piezometerTypeRead: Reads[(Int, Int, Option[DateTime], Option[DateTime])] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "dataType").read[Int] and
      (JsPath \ "startDate").readNullable[DateTime] and
      (JsPath \ "endDate").readNullable[DateTime]
    ).tupled

  val parser = Macro.parser[PiezometerMeasureData]("typemesure", "datecreation", "heure", "valeur")
}
