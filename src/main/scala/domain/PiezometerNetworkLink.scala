package domain

import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import play.api.libs.json.{JsPath, Reads}

case class PiezometerNetworkLink(idPiezometer: Int, idNetwork: Int)

object PiezometerNetworkLink {
  implicit val piezometerNetworkLinkFormat = Jsonx.formatCaseClass[PiezometerNetworkLink]

  /** Expects {"id": n}, n being the piezometer's id */
  val piezometerRead: Reads[Int] = (JsPath \ "id").read[Int]

  /** Expects {"id": n}, n being the network's id */
  val networkRead: Reads[Int] = (JsPath \ "id").read[Int]

  val parser: RowParser[PiezometerNetworkLink] = {
    get[Int]("idpiezometre") ~ get[Int]("idreseau") map {
      case idPiezometer ~ idNetwork => PiezometerNetworkLink(idPiezometer, idNetwork)
    }
  }
}
