/*
 * Bundles a piezometer campaign with its station outputs and events into one value that can be
 * read from and written to JSON.
 */
package domain

import ai.x.play.json.Jsonx
import model.output.CampaignStationOutput

object PiezometerCampaignWithStationsAndEvents {
  /**
   * Play JSON finds this implicit format automatically; it compiles only if the campaign,
   * station-output and event types also have formats in scope.
   */
  implicit val piezometerCampaignWithStationsAndEvents = Jsonx.formatCaseClass[PiezometerCampaignWithStationsAndEvents]
}

case class PiezometerCampaignWithStationsAndEvents(
  campaign: PiezometerCampaign,
  stations: Seq[CampaignStationOutput],
  events: Seq[PiezometerEvent]
)
