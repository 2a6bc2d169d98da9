/*
 * Pairs a campaign id with a station id, with its JSON format.
 */
package model.output

import ai.x.play.json.Jsonx

case class CampaignStationOutput(campaignId: Int, stationId: Int)

object CampaignStationOutput {
  implicit val campaignStationOutputFormat = Jsonx.formatCaseClass[CampaignStationOutput]
}
