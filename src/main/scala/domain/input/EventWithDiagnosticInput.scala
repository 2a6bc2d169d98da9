/*
 * Pairs a piezometer event with its diagnostics and builds JSON readers that extract the pair with
 * a user string and, in one variant, a numeric event id.
 */
package domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{Reads, _}

case class EventWithDiagnosticInput(event: PiezometerEventInput, diagnostics: Seq[EventInterventionInput])

object EventWithDiagnosticInput {

  import ai.x.play.json.Jsonx
  import EventInterventionInput._
  import PiezometerEventInput._

  /**
   * Must stay above the Reads below, which pick up this implicit during object initialization.
   */
  implicit val eventWithDiagnosticInputFormat = Jsonx.formatCaseClass[EventWithDiagnosticInput]

  val piezometerEventDiagnosticRead: Reads[(String, EventWithDiagnosticInput)] = {
    (
      (JsPath \ 'user).read[String] and
        (JsPath \ "event").read[EventWithDiagnosticInput]
      ).tupled
  }

  /**
   * Fails as a whole if eventId, user or event is missing or mistyped.
   */
  val piezometerIdEventDiagnosticRead: Reads[(Double, String, EventWithDiagnosticInput)] = {
    (
      (JsPath \ 'eventId).read[Double] and
        (JsPath \ 'user).read[String] and
        (JsPath \ "event").read[EventWithDiagnosticInput]
      ).tupled
  }
}
