/*
 * The optional date, event type and comment of an event request. The Joda imports let the derived
 * format convert the DateTime.
 */
package domain.input

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

case class PiezometerEventInput(date: Option[DateTime], eventType: Option[String], comment: Option[String])

object PiezometerEventInput {
  implicit val piezometerEventInputFormat = Jsonx.formatCaseClass[PiezometerEventInput]
}
