/*
 * Bundles piezometer campaigns, their stations and their events into one value that Play JSON can
 * read and write.
 */
package domain

import ai.x.play.json.Jsonx
import model.output.CampaignStationOutput

case class PiezometerCampaignsWithStationsAndEvents(campaigns: Seq[PiezometerCampaign], stations: Seq[CampaignStationOutput], events: Seq[PiezometerEvent])
object PiezometerCampaignsWithStationsAndEvents{
  /**
   * Derived from the case class fields, so the JSON keys are campaigns, stations and events.
   */
  implicit val piezometerCampaignsWithStationsAndEvents = Jsonx.formatCaseClass[PiezometerCampaignsWithStationsAndEvents]
}
