/*
 * Pairs a diagnostic code with an event type text, parsed from columns codediagnostic and
 * typeevenement.
 */
package domain

import anorm.{Macro, RowParser}

case class EventDiagnosticLinkEventType(codeDiagnostic: Int, eventType: String)

object EventDiagnosticLinkEventType {
  val parser: RowParser[EventDiagnosticLinkEventType] = Macro.parser[EventDiagnosticLinkEventType]("codediagnostic",
    "typeevenement")
}
