// Stand-in for the maker's data-access library: a raw measure, a row of mesures_brutes_piezo.
package fr.aquasys.daeau.piezometry.model.measure

import anorm.Macro
import org.joda.time.DateTime

case class PiezometerBruteMeasure(creationDate: DateTime, hour: DateTime, value: Double, modifiedValue: Option[Double],
                                  continuity: Option[Int], modifiedContinuity: Option[Int], modifiedObtentionMode: Option[String],
                                  precision: Option[Double], validity: Option[String], modifiedValidity: Option[String],
                                  qualification: Option[String], deletion: Option[String])

object PiezometerBruteMeasure {
  val parser = Macro.parser[PiezometerBruteMeasure]("datecreation", "heure", "valeur", "valeurmodifiee", "continuite",
    "continuitemodifiee", "modeobtentionmodifie", "precisionmesure", "validite", "validitemodifiee", "qualification", "suppression")
}
