/*
 * An event's id, its piezometer's id and an optional comment, JSON-formatted.
 */
package domain

import ai.x.play.json.Jsonx

case class PiezometerEvent(id: Int, piezometerId: Int, comment: Option[String])

object PiezometerEvent {
  implicit val piezometerEventFormat = Jsonx.formatCaseClass[PiezometerEvent]
}
