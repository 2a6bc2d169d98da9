/*
 * Computes a standardized piezometric index for piezometers by posting their monthly average
 * levels to an external IPS web service and returning its answer as a JSON string. Each request
 * reads the piezometer from PiezometerDao for its code and altitude, fetches averages from
 * PiezometerMeasureDao, and formats each average with getSPIMeasureString(altitude). The body is
 * sent form-encoded, and the reply is parsed as SPIResult. getMeasures handles one station for a
 * given month. getStationsMeasures handles a list of stations in parallel. Bad input JSON, a
 * missing altitude or an unusable reply becomes an error object with code 400 or a per-station
 * error.
 */
package controllers

import javax.inject.Inject

import dao.rpc.dao.PiezometerDao
import domain.Piezometer._
import domain.SPI.SPIResultSIEau
import fr.aquasys.daeau.piezometry.itf.PiezometerMeasureDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.spi.SPIResult
import org.joda.time.format.DateTimeFormat
import play.api.libs.json.{JsError, JsValue, Json}
import play.api.libs.ws.WSClient
import utils.SPIUtil

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._
import scala.util.{Success, Try}

class SPIController @Inject()(implicit ws: WSClient, logUtil: LogUtil, piezometerMeasureDao: PiezometerMeasureDao,
                              piezometerDao: PiezometerDao) {

  /**
   * Expects a pair of station id and date string, where the id is used both for the DAO lookup and
   * as the service identifier. On success it returns an object with SPI, SPIClass and SPITrend.
   */
  def getMeasures(message: JsValue): String = {
    message.validate(piezometerDateRead).fold(
      error => {
        logUtil.error("Error validate Json to get Piezometer average measures :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
      },
      res => {
        val dtf = DateTimeFormat.forPattern("dd-MM-yyyy")
        // Joda's parseDateTime throws on a string not in day-month-year form, and nothing here
        // catches it.
        val convertedDate = dtf.parseDateTime(res._2)
        val piezometer = piezometerDao.get(res._1)

        val alt = piezometer.altitude match {
          case Some(alt) => alt
          case None =>
            val message = "No altitude set for piezometer " + piezometer.code
            logUtil.error(message)
            // This return leaves getMeasures itself, not just the lambda, so no request is sent
            // for a station without altitude.
            return Json.obj("error" -> 400, "message" -> message).toString()
        }

        val result = piezometerMeasureDao.getMonthAverageMeasure(piezometer.code, convertedDate)
          .map(_.getSPIMeasureString(alt))

        // Turns "List(a, b)" into "[a,b]"
        val measuresStrList = result.toString.replace("List(", "[").replace(")", "]").replaceAll(" ", "")
        val url = "http://services.ades.eaufrance.fr/ServicesPublic/ServicesEsther/1/IPS.ashx"
        // IPSDate keeps only the year and month of the requested date.
        val body = "identifier=" + res._1 + "&OutputFormat=APPLICATION/JSON&InputFormat=ARRAY&MonthlyAverages=" +
          measuresStrList + "&IPSDate=" + convertedDate.toString("YYYY-MM")

        // This blocks the caller for at most 20 seconds. Unlike the per-station calls below, a
        // timeout or failed request here is not wrapped in Try.
        scala.concurrent.Await.result(
          ws.url(url).withHeaders("Content-Type" -> "application/x-www-form-urlencoded").withMethod("POST").withBody(body).execute()
            .map(response => {
              // response.json throws when the body is not JSON, so Try turns that case into the
              // error object.
              Try(response.json) match {
                case Success(json) => json.validate[SPIResult].fold(
                  error => {
                    logUtil.error(JsError.toJson(error).toString())
                    Json.obj("error" -> 400, "message" -> "Error validate Json from SPI response")
                  },
                  spiClass => {
                    // Each field is found by member id. A missing member, or an empty value or
                    // term, makes a get throw, which Try maps to the same error object.
                    Try(Json.obj("SPI" -> spiClass.member.find(_.id == "IPS").get.result.value.get,
                      "SPIClass" -> spiClass.member.find(_.id == "ClasseIPS").get.result.term.get,
                      "SPITrend" -> SPIUtil.getSPITrendValue(spiClass.member.find(_.id == "TendanceIPS").get.result.term.get)))
                      .getOrElse(Json.obj("error" -> 400, "message" -> "Error validate Json from SPI response"))
                  }).toString()
                case _ => Json.obj("error" -> 400, "message" -> "Error validate Json from SPI response").toString()
              }
            }), 20.seconds)
      })
  }

  /**
   * Returns a JSON array with one SPIResultSIEau per input id. A parallel map keeps input order,
   * so entries line up with the ids.
   */
  def getStationsMeasures(message: JsValue): String = {
    message.validate(piezometersListRead).fold(
      error => {
        logUtil.error("Error validate Json to get Piezometer average measures :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400) toString
      },
      ids => {
        // Stations are processed in parallel, and each one can block for up to 20 seconds on its
        // own request; a station whose request fails or times out gets its own error.
        val res = ids.par.map(stationId => {
          val piezometer = piezometerDao.get(stationId)
          piezometer.altitude match {
            case Some(alt) =>
              // All monthly averages are sent here, not only those of one month.
              val result = piezometerMeasureDao.getAllMonthAverages(piezometer.code).map(_.getSPIMeasureString(alt))

              // Stations with no averages get "No measures found" without calling the service.
              if(result.nonEmpty) {
                val measuresStrList = result.toString.replace("List(", "[").replace(")", "]").replaceAll(" ", "")
                val url = "http://services.ades.eaufrance.fr/ServicesPublic/ServicesEsther/1/IPS.ashx"
                val body = "identifier=" + stationId + "&OutputFormat=APPLICATION/JSON&InputFormat=ARRAY" +
                  "&MonthlyAverages=" + measuresStrList +
                  "&IPSDate=" + piezometerMeasureDao.getLastMeasureDate(piezometer.code).get.toString("YYYY-MM")

                // This outer Try catches a timeout or failed request, turning it into "No response
                // from SPI service" for this station only.
                Try(scala.concurrent.Await.result(ws.url(url).withHeaders("Content-Type" -> "application/x-www-form-urlencoded")
                  .withMethod("POST")
                  .withBody(body)
                  .execute()
                  .map(response => {
                    Try(response.json) match {
                      case Success(json) => json.validate[SPIResult].fold(
                        error => {
                          logUtil.error(JsError.toJson(error).toString())
                          SPIResultSIEau(stationId, error = Some("Error validate Json from SPI response"))
                        },
                        spiClass => {
                          // Value and class are kept as Options. Only the trend term must be
                          // present, or the station gets the validation error.
                          Try(SPIResultSIEau(stationId, spiClass.member.find(_.id == "IPS").get.result.value,
                            spiClass.member.find(_.id == "ClasseIPS").get.result.term,
                            Some(SPIUtil.getSPITrendValue(spiClass.member.find(_.id == "TendanceIPS").get.result.term.get))))
                            .getOrElse(SPIResultSIEau(stationId, error = Some("Error validate Json from SPI response")))
                        })
                      case _ => SPIResultSIEau(stationId, error = Some("Error validate Json from SPI response"))
                    }
                  }), 20.seconds)).getOrElse(SPIResultSIEau(stationId, error = Some("No response from SPI service")))
              } else {
                SPIResultSIEau(stationId, error = Some("No measures found"))
              }
            case None =>
              val message = "No altitude set for piezometer " + piezometer.code
              logUtil.error(message)
              SPIResultSIEau(stationId, error = Some(message))
          }
        })
        // seq turns the parallel result back into a sequential collection before it is serialized.
        Json.toJson(res.seq).toString()
      })
  }

}
