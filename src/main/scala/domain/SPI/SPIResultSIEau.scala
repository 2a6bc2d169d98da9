/*
 * One station's result: its id, then either a value, class and trend or an error text. Every field
 * except the id is optional and defaults to None.
 */
package domain.SPI

import ai.x.play.json.Jsonx
import play.api.libs.json.Writes

case class SPIResultSIEau(stationId: Int,
                          value: Option[Double] = None,
                          spiClass: Option[String] = None,
                          trend: Option[Int] = None,
                          error: Option[String] = None)

object SPIResultSIEau {
  implicit val spiResultSIEauWrites: Writes[SPIResultSIEau] = Jsonx.formatCaseClass[SPIResultSIEau]
}
