/*
 * One action recorded on a piezometer event. The parser fills the fields in order from
 * codepiezometre, numero and idintervention, then from the optional columns codediagnostic,
 * codesolution, valeur and idmateriel.
 */
package domain

import anorm.{Macro, RowParser}

case class EventIntervention(piezometerId: Int,
                             eventId: Int,
                             interventionId: Int,
                             diagnosticCode: Option[Int],
                             solutionCode: Option[Int],
                             value: Option[Double],
                             materielId: Option[Int])

object EventIntervention {
  val parser: RowParser[EventIntervention] = Macro.parser[EventIntervention]("codepiezometre", "numero", "idintervention",
    "codediagnostic", "codesolution", "valeur", "idmateriel")
}
