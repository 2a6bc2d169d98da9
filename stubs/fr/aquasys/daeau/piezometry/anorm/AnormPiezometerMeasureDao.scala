// Stand-in for the maker's data-access library: PiezometerMeasureDao over the service's own database.
package fr.aquasys.daeau.piezometry.anorm

import java.sql.Connection

import anorm.SqlParser._
import anorm._
import anorm.JodaParameterMetaData._
import fr.aquasys.daeau.piezometry.domain.input.{PiezometerMeasureInput, PiezometerSampleInput}
import fr.aquasys.daeau.piezometry.itf.PiezometerMeasureDao
import fr.aquasys.daeau.piezometry.model.measure._
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database
import utils.DateUtil

class AnormPiezometerMeasureDao @Inject()(database: Database) extends PiezometerMeasureDao {

  /** The piezometer's rows of the table, and of the extra condition, between the optional bounds */
  private def between[T](table: String, code: String, startDate: Option[DateTime], endDate: Option[DateTime], parser: RowParser[T],
                         condition: String = "", params: Seq[NamedParameter] = Nil): Seq[T] = database.withConnection { implicit c =>
    SQL(s"""select * from $table where codepiezometre = {code} $condition and ({start}::timestamp is null or datecreation >= {start})
      and ({end}::timestamp is null or datecreation <= {end}) order by datecreation, heure""")
      .on(params ++ Seq[NamedParameter]("code" -> code, "start" -> startDate, "end" -> endDate): _*).as(parser.*)
  }

  /** Updates the row when there is one, else inserts: (inserted, updated) */
  private def save(update: SimpleSql[Row], insert: SimpleSql[Row])(implicit c: Connection): (Int, Int) =
    if (update.executeUpdate() > 0) (0, 1) else (insert.executeUpdate(), 0)

  private def saveAll[T](measures: Seq[T])(saveOne: T => Connection => (Int, Int)): (Int, Int) = database.withTransaction { c =>
    measures.map(saveOne(_)(c)).foldLeft((0, 0))((sum, saved) => (sum._1 + saved._1, sum._2 + saved._2))
  }

  private def deleteAll[T](measures: Seq[T])(delete: T => Connection => Int): Int = database.withTransaction { c =>
    measures.map(delete(_)(c)).sum
  }

  override def getAllPiezometerMeasure(code: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMeasure] =
    between("mesures_piezo", code, startDate, endDate, PiezometerMeasure.parser)

  override def getAllPiezometerMinMeasure(code: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMinMeasure] =
    between("mesures_piezo", code, startDate, endDate, PiezometerMinMeasure.parser)

  override def getPiezometerBruteMeasures(code: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerBruteMeasure] =
    between("mesures_brutes_piezo", code, startDate, endDate, PiezometerBruteMeasure.parser)

  override def getPiezometryDataTypes: Seq[PiezometryDataType] = database.withConnection { implicit c =>
    SQL"select * from types_mesures_piezo order by id".as(PiezometryDataType.parser.*)
  }

  override def getPiezometerMeasuresFromType(code: String, dataType: String, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMeasureData] =
    between("mesures_typees_piezo", code, startDate, endDate, PiezometerMeasureData.parser, "and typemesure = {type}", Seq("type" -> dataType.toInt))

  override def updatePiezometerMaxMeasures(code: String, measures: Seq[PiezometerMeasureInput]): (Int, Int) = saveAll(measures) { m => implicit c =>
    save(SQL"update mesures_piezo set valeur = ${m.value} where codepiezometre = $code and datecreation = ${m.creationDate} and heure = ${m.hour}",
      SQL"insert into mesures_piezo (codepiezometre, datecreation, heure, valeur) values ($code, ${m.creationDate}, ${m.hour}, ${m.value})")
  }

  override def deletePiezometerMaxMeasures(code: String, measures: Seq[PiezometerMeasureInput]): Int = deleteAll(measures) { m => implicit c =>
    SQL"delete from mesures_piezo where codepiezometre = $code and datecreation = ${m.creationDate} and heure = ${m.hour}".executeUpdate()
  }

  override def updatePiezometerTypedMeasures(code: String, dataType: String, measures: Seq[PiezometerMeasureInput]): (Int, Int) = saveAll(measures) { m => implicit c =>
    save(SQL"""update mesures_typees_piezo set valeur = ${m.value} where codepiezometre = $code and typemesure = ${dataType.toInt}
           and datecreation = ${m.creationDate} and heure = ${m.hour}""",
      SQL"""insert into mesures_typees_piezo (codepiezometre, typemesure, datecreation, heure, valeur)
           values ($code, ${dataType.toInt}, ${m.creationDate}, ${m.hour}, ${m.value})""")
  }

  override def deletePiezometerTypedMeasures(code: String, dataType: String, measures: Seq[PiezometerMeasureInput]): Int = deleteAll(measures) { m => implicit c =>
    SQL"""delete from mesures_typees_piezo where codepiezometre = $code and typemesure = ${dataType.toInt}
         and datecreation = ${m.creationDate} and heure = ${m.hour}""".executeUpdate()
  }

  override def updatePiezometerSampleMeasures(code: String, measures: Seq[PiezometerSampleInput]): (Int, Int) = saveAll(measures) { m => implicit c =>
    save(SQL"""update prelevements_piezo set valeur = ${m.value}, usage = ${m.usage}, preleveur = ${m.sampler}
           where codepiezometre = $code and dateprelevement = ${m.sampleDate} and heureprelevement = ${m.sampleHour}""",
      SQL"""insert into prelevements_piezo (codepiezometre, dateprelevement, heureprelevement, valeur, usage, preleveur)
           values ($code, ${m.sampleDate}, ${m.sampleHour}, ${m.value}, ${m.usage}, ${m.sampler})""")
  }

  override def deletePiezometerSampleMeasures(code: String, measures: Seq[PiezometerSampleInput]): Int = deleteAll(measures) { m => implicit c =>
    SQL"delete from prelevements_piezo where codepiezometre = $code and dateprelevement = ${m.sampleDate} and heureprelevement = ${m.sampleHour}".executeUpdate()
  }

  override def updatePiezometerRawMeasures(code: String, measures: Seq[PiezometerMeasureInput]): (Int, Int) = saveAll(measures) { m => implicit c =>
    save(SQL"update mesures_brutes_piezo set valeurmodifiee = ${m.value} where codepiezometre = $code and datecreation = ${m.creationDate} and heure = ${m.hour}",
      SQL"insert into mesures_brutes_piezo (codepiezometre, datecreation, heure, valeur) values ($code, ${m.creationDate}, ${m.hour}, ${m.value})")
  }

  override def purgePiezometerAllMeasures(code: String, startDate: DateTime, endDate: DateTime, startHour: DateTime, endHour: DateTime): Int =
    database.withConnection { implicit c =>
      SQL"""delete from mesures_brutes_piezo where codepiezometre = $code and datecreation::date + heure::time
           between ${DateUtil.getFullDate(Some(startDate), Some(startHour))} and ${DateUtil.getFullDate(Some(endDate), Some(endHour))}""".executeUpdate()
    }

  private def monthAverages(code: String, before: Option[DateTime]): List[PiezometerMonthAverage] = database.withConnection { implicit c =>
    SQL"""select date_trunc('month', datecreation) as mois, avg(valeur) as moyenne from mesures_piezo
         where codepiezometre = $code and ($before::timestamp is null or datecreation < $before) group by 1 order by 1"""
      .as(PiezometerMonthAverage.parser.*)
  }

  override def getMonthAverageMeasure(code: String, date: DateTime): List[PiezometerMonthAverage] =
    monthAverages(code, Some(date.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1)))

  override def getAllMonthAverages(code: String): List[PiezometerMonthAverage] = monthAverages(code, None)

  override def getLastMeasureDate(code: String): Option[DateTime] = database.withConnection { implicit c =>
    SQL"select max(datecreation) from mesures_piezo where codepiezometre = $code".as(scalar[Option[DateTime]].single)
  }
}
