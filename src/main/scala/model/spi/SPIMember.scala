/*
 * Decodes one JSON member object into a string id and a result read with SPIValue's reader.
 */
package model.spi

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

case class SPIMember(id: String,
                     result: SPIValue)

object SPIMember {
  implicit val memberReads: Reads[SPIMember] = (
    (JsPath \ "id").read[String] and
      (JsPath \ "result").read[SPIValue](SPIValue.memberReads)
    )(SPIMember.apply _)
}
