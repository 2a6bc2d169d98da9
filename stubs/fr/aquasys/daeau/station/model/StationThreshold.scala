// Stand-in for the maker's data-access library: a threshold of a station, a row of seuils_stations.
package fr.aquasys.daeau.station.model

import anorm.Macro

case class StationThreshold(stationId: Int, name: String, value: Double)

object StationThreshold {
  val parser = Macro.parser[StationThreshold]("idstation", "nom", "valeur")
}
