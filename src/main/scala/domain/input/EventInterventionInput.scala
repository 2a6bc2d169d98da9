/*
 * The optional diagnostic code, solution code, value and material id sent to create an
 * intervention, with a JSON format.
 */
package domain.input

import ai.x.play.json.Jsonx

case class EventInterventionInput(diagnosticCode: Option[Int], solutionCode: Option[Int], value: Option[Double], materielId: Option[Int])

object EventInterventionInput {
  implicit val eventInterventionInputFormat = Jsonx.formatCaseClass[EventInterventionInput]
}
