/*
 * Links a problem code to a solution code, parsed from columns codeprobleme and codesolution.
 */
package domain

import anorm.{Macro, RowParser}

case class EventProblemSolution(codeProblem: Int, codeSolution: Int)

object EventProblemSolution {
  val parser: RowParser[EventProblemSolution] = Macro.parser[EventProblemSolution]("codeprobleme", "codesolution")
}
