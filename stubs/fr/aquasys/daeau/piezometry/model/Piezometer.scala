// Stand-in for the maker's data-access library: a piezometer, a row of piezometres.
package fr.aquasys.daeau.piezometry.model

import anorm.Macro

case class Piezometer(id: Int, code: String, altitude: Option[Double])

object Piezometer {
  val parser = Macro.parser[Piezometer]("id", "code", "altitude")
}
