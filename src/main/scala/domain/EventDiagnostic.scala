/*
 * A diagnostic code with an optional description, parsed from columns codediagnostic and
 * description.
 */
package domain

import anorm.{Macro, RowParser}

case class EventDiagnostic(codeDiagnostic: Int, description: Option[String])

object EventDiagnostic {
  val parser: RowParser[EventDiagnostic] = Macro.parser[EventDiagnostic]("codediagnostic", "description")
}
