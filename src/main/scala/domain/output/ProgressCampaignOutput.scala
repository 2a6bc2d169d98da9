/*
 * Holds a campaign's id, validated station count and progress value, serialized to JSON through
 * the implicit Writes below.
 */
package domain.output

import ai.x.play.json.Jsonx
import play.api.libs.json._

case class ProgressCampaignOutput(id : Double = 0, nbStationValidated : Int, progress : Double)

object ProgressCampaignOutput {
  def toProgressCampaignOutput(id : Double, nbStationValidated : Int, progress : Double) : ProgressCampaignOutput =
    ProgressCampaignOutput(id, nbStationValidated, progress)

  /**
   * The derived formatter is exposed only as Writes, so implicit JSON support covers output only.
   */
  implicit val progressCampaignOutput : Writes[ProgressCampaignOutput] = Jsonx.formatCaseClass[ProgressCampaignOutput]
}
