/*
 * Turns database rows into sample measurements and exposes them as JSON. The row parser reads five
 * columns into the case class, whose constructor truncates the sample date to midnight before the
 * derived writes serialize all five fields.
 */
package domain

import anorm._
import anorm.SqlParser._
import org.joda.time.DateTime
import play.api.libs.json._
import ai.x.play.json.Jsonx
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
 * The constructor body overwrites sampleDate, so a time of 14:35:12.250 becomes 00:00 of that day;
 * sampleHour is left as given.
 */
case class SampleMeasure(var sampleDate: DateTime, var sampleHour: DateTime, value: Double, usage: Option[String], sampler: Option[Double]) {
  // Keep only the day of the sample, truncated to midnight
  sampleDate = sampleDate.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)
}

object SampleMeasure {
  implicit val sampleMeasureWrites: Writes[SampleMeasure] = Jsonx.formatCaseClass[SampleMeasure]

  val parser: RowParser[SampleMeasure] = {
    get[DateTime]("dateprelevement") ~
      get[DateTime]("heureprelevement") ~
      get[Double]("valeur") ~
      get[Option[String]]("usage") ~
      get[Option[Double]]("preleveur") map {
      // A SQL NULL in usage or preleveur becomes None.
      case sampleDate ~ sampleHour ~ value ~ usage ~ sampler => SampleMeasure(sampleDate, sampleHour, value, usage, sampler)
    }
  }
}
