/*
 * Reads an optional numeric value and optional term from a JSON result object.
 */
package model.spi

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

case class SPIValue(value: Option[Double],
                    term: Option[String])

object SPIValue {
  implicit val memberReads: Reads[SPIValue] = (
    (JsPath \ "value").readNullable[Double] and
      (JsPath \ "term").readNullable[String]
    )(SPIValue.apply _)
}
