package controllers

import javax.inject.Inject

import dao.itf.PiezometerNetworkLinkDao
import domain.PiezometerNetworkLink._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

/**
  * Controller of the links between networks and piezometers
  */
class NetworkController @Inject() (implicit piezometerNetworkLinkDao : PiezometerNetworkLinkDao, logUtil : LogUtil){

  /** Get links between piezometers and network
    *
    * @param message unused
    * @return List of links
    */
  def getLinks(message : JsValue) : String = {
    // The message is ignored; every link is returned, unfiltered.
    Json.toJson(piezometerNetworkLinkDao.getAll).toString()
  }

  /**
    * Get list of network piezometer link by piezometer id
    *
    * @param message Json of piezometer id request
    * @return List of piezometer network link
    */
  def getPiezometerNetworkLinks(message : JsValue) : String = {

    // The piezometerRead reader comes from the PiezometerNetworkLink import. A failed read yields
    // a JSON body, not an exception.
    message.validate[Int](piezometerRead).fold(
      invalid = { error =>
        logUtil.error(s"Can't validate json for read piezometer id read :\n${JsError.toJson(error).toString()}")
        // Failures come back as {"error": 400} inside the response string, so callers must look
        // for this key in the body.
        Json.obj( "error" -> 400).toString()
      },
      valid = { idPiezometer =>
        val result = piezometerNetworkLinkDao.getByStation(idPiezometer)
        logUtil.info(s"Found ${result.size} piezometer network link for piezometer id $idPiezometer")
        // No links is not an error: the empty collection is serialized as an empty JSON array.
        Json.toJson(result).toString()
      }
    )
  }

  /**
    * Get list of network piezometer link by network id
    *
    * @param message Json id network request
    * @return List of piezometer network link
    */
  def getNetworkLinks(message : JsValue) : String = {

    // Same contract as getPiezometerNetworkLinks, but uses the networkRead reader.
    message.validate[Int](networkRead).fold(
      invalid = { error =>
        logUtil.error(s"Can't validate json for read piezometer id read :\n${JsError.toJson(error).toString()}")
        Json.obj( "error" -> 400).toString()
      },
      valid = { idNetwork =>
        val result = piezometerNetworkLinkDao.getByNetwork(idNetwork)
        logUtil.info(s"Found ${result.size} piezometer network link for network code $idNetwork")
        Json.toJson(result).toString()
      }
    )
  }

}
