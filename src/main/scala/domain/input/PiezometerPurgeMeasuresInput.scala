package domain.input

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
 * Companion object, so this format is found by implicit search wherever the input is read or
 * written as JSON, without an import.
 */
object PiezometerPurgeMeasuresInput {
  /**
   * The format is derived from the case class fields.
   */
  implicit val piezometerPurgeMeasuresFormat = Jsonx.formatCaseClass[PiezometerPurgeMeasuresInput]
}
/** *
  * id (Identifiant du piézomètre) * Entier * Obligatoire * Numérique
  * date début (Date du début d’analyse) * Date * Obligatoire * Doit être une date valide
  * date fin (Date du fin d’analyse) * Date * Obligatoire * Doit être une date valide
  * Heure début (Heure du début d’analyse) * Heure * Obligatoire * Doit être une date valide
  * Heure fin (Heure de fin d’analyse) * Heure * Obligatoire * Doit être une date valide
  */
case class PiezometerPurgeMeasuresInput(id: Int, var startDate: DateTime, var endDate: DateTime, var startHour: DateTime, var endHour: DateTime )
