// Stand-in for the maker's data-access library: the situations of piezometers, over the service's own database.
package fr.aquasys.daeau.piezometry.itf

import anorm.SqlParser._
import anorm._
import anorm.JodaParameterMetaData._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.model.Piezometer
import fr.aquasys.daeau.piezometry.model.situation.PiezometerSituation
import fr.aquasys.daeau.station.model.StationThreshold
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

@ImplementedBy(classOf[AnormPiezometerSituationDao])
trait PiezometerSituationDao {
  def getPiezometerMaxMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold]): Seq[PiezometerSituation]

  def getPiezometerRawMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold]): Seq[PiezometerSituation]

  def getPiezometerSampleMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold]): Seq[PiezometerSituation]

  def getPiezometerTypeMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold], dataType: Int): Seq[PiezometerSituation]
}

class AnormPiezometerSituationDao @Inject()(database: Database) extends PiezometerSituationDao {

  /** For each piezometer, its last measure of the table in the nbDays days ending with the date's day */
  private def situations(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold], table: String,
                         dateKey: String = "datecreation", hourKey: String = "heure", dataType: Option[Int] = None) = {
    val end = date.withTimeAtStartOfDay().plusDays(1)
    database.withConnection { implicit c =>
      piezometers.map { piezometer =>
        val last = SQL(s"""select $dateKey, valeur from $table where codepiezometre = {code} and $dateKey >= {start} and $dateKey < {end}
          ${dataType.fold("")(_ => "and typemesure = {type}")} order by $dateKey desc, $hourKey desc limit 1""")
          .on("code" -> piezometer.code, "start" -> end.minusDays(nbDays), "end" -> end, "type" -> dataType)
          .as((get[DateTime](dateKey) ~ get[Double]("valeur")).singleOpt)
        val value = last.map(_._2)
        val threshold = thresholds.filter(t => t.stationId == piezometer.id && value.exists(_ >= t.value)).sortBy(_.value).lastOption
        PiezometerSituation(piezometer.id, last.map(_._1), value, threshold.map(_.name))
      }
    }
  }

  override def getPiezometerMaxMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold]) =
    situations(piezometers, date, nbDays, thresholds, "mesures_piezo")

  override def getPiezometerRawMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold]) =
    situations(piezometers, date, nbDays, thresholds, "mesures_brutes_piezo")

  override def getPiezometerSampleMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold]) =
    situations(piezometers, date, nbDays, thresholds, "prelevements_piezo", "dateprelevement", "heureprelevement")

  override def getPiezometerTypeMeasuresSituation(piezometers: Seq[Piezometer], date: DateTime, nbDays: Int, thresholds: Seq[StationThreshold], dataType: Int) =
    situations(piezometers, date, nbDays, thresholds, "mesures_typees_piezo", dataType = Some(dataType))
}
