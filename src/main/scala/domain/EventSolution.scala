/*
 * A solution row: its code plus optional text, flag, login, dates, degradation and management
 * rule.
 */
package domain

import anorm.{Macro, RowParser}
import org.joda.time.DateTime

case class EventSolution(codeSolution: Int,
                         description: Option[String],
                         active: Option[String],
                         updateDate: Option[DateTime],
                         updateLogin: Option[String],
                         materialChange: Option[DateTime],
                         degradation: Option[String],
                         endDate: Option[DateTime],
                         managementRule: Option[String])

object EventSolution {
  /**
   * Macro.parser pairs these column names with the constructor fields by position. Reordering one
   * list without the other puts values into the wrong fields, and a column absent from the result
   * set makes the parse fail.
   */
  val parser: RowParser[EventSolution] = Macro.parser[EventSolution]("codesolution", "description", "actif", "datemaj",
    "loginmaj", "changementmateriel", "degradation", "datefin", "regledegestion")
}
