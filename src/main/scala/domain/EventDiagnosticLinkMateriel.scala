/*
 * Pairs a diagnostic code with a material type code, parsed from columns codediagnostic and
 * codetypemateriel.
 */
package domain

import anorm.{Macro, RowParser}

case class EventDiagnosticLinkMateriel(codeDiagnostic: Int, materielType: Int)

object EventDiagnosticLinkMateriel {
  val parser: RowParser[EventDiagnosticLinkMateriel] = Macro.parser[EventDiagnosticLinkMateriel]("codediagnostic",
    "codetypemateriel")
}
