// Stand-in for the maker's data-access library: a daily measure, a row of mesures_piezo.
package fr.aquasys.daeau.piezometry.model.measure

import anorm.Macro
import org.joda.time.DateTime

case class PiezometerMeasure(creationDate: DateTime, hour: DateTime, value: Double, continuity: Option[Int],
                             obtainingMode: Option[String], precision: Option[Double], validity: Option[String],
                             qualification: Option[String], nature: Option[String])

object PiezometerMeasure {
  val parser = Macro.parser[PiezometerMeasure]("datecreation", "heure", "valeur", "continuite", "modeobtention",
    "precisionmesure", "validite", "qualification", "nature")
}
