/*
 * Reads the required "member" array into a sequence of SPIMember values.
 */
package model.spi

import play.api.libs.json.{JsPath, Reads}

case class SPIResult(member: Seq[SPIMember])

object SPIResult {
  implicit val memberReads: Reads[SPIResult] = (JsPath \ "member").read[Seq[SPIMember]].map(SPIResult(_))
}
