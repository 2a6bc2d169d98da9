/*
 * A campaign's id and optional name, with an implicit JSON format.
 */
package domain

import ai.x.play.json.Jsonx

case class PiezometerCampaign(id: Int, name: Option[String])

object PiezometerCampaign {
  implicit val piezometerCampaignFormat = Jsonx.formatCaseClass[PiezometerCampaign]
}
