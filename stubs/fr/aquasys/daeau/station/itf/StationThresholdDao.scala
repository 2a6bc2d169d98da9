// Stand-in for the maker's data-access library: the thresholds of stations, over the service's own database.
package fr.aquasys.daeau.station.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.station.model.StationThreshold
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormStationThresholdDao])
trait StationThresholdDao {
  def getAllStationThresholds(stationType: String): Seq[StationThreshold]
}

class AnormStationThresholdDao @Inject()(database: Database) extends StationThresholdDao {
  override def getAllStationThresholds(stationType: String): Seq[StationThreshold] = database.withConnection { implicit c =>
    SQL"select * from seuils_stations where typestation = $stationType".as(StationThreshold.parser.*)
  }
}
