// Stand-in for the ADES IPS web service, which can't be reached here. It answers the form POST that SPIController
// sends (reached through http.proxyHost/http.proxyPort) with the IPS of the IPSDate month computed from the
// MonthlyAverages sent ([["yyyy-MM",level],...]); with no deviation between the years of that month, with the trend
// alone, and with an answer that isn't JSON when the IPSDate month has no level.
package standins

import java.net.{InetSocketAddress, URLDecoder}
import java.time.YearMonth

import com.sun.net.httpserver.HttpServer
import play.api.libs.json.{JsArray, Json}

import scala.io.Source
import scala.util.Try

object AdesIps {
  val port = 8089

  /** Upper bounds of the classes, the last one, "Très haut", having none */
  private val classes = Seq(-1.28 -> "Très bas", -0.84 -> "Bas", -0.25 -> "Modérément bas", 0.25 -> "Autour de la normale",
    0.84 -> "Modérément haut", 1.28 -> "Haut")

  def ips(monthlyAverages: String, ipsDate: String): String = {
    val levels = Json.parse(monthlyAverages).as[Seq[JsArray]].map(a => a(0).as[String] -> a(1).as[Double]).toMap
    val level = levels(ipsDate)
    val sameMonth = levels.filterKeys(_.endsWith(ipsDate.substring(4))).values
    val mean = sameMonth.sum / sameMonth.size
    val deviation = math.sqrt(sameMonth.map(l => (l - mean) * (l - mean)).sum / sameMonth.size)
    val trend = levels.get(YearMonth.parse(ipsDate).minusMonths(1).toString) match {
      case Some(previous) if previous < level => "hausse"
      case Some(previous) if previous > level => "baisse"
      case _ => "stable"
    }
    val trendMember = Json.obj("id" -> "TendanceIPS", "result" -> Json.obj("term" -> trend))
    if (deviation == 0) return Json.obj("member" -> Json.arr(trendMember)).toString
    val value = (level - mean) / deviation
    Json.obj("member" -> Json.arr(
      Json.obj("id" -> "IPS", "result" -> Json.obj("value" -> value)),
      Json.obj("id" -> "ClasseIPS", "result" -> Json.obj("term" -> classes.find(value < _._1).fold("Très haut")(_._2))),
      trendMember)).toString
  }

  def start(): Unit = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/", exchange => {
      val form = Source.fromInputStream(exchange.getRequestBody, "UTF-8").mkString.split("&").map(_.split("=", 2))
        .collect { case Array(key, value) => key -> URLDecoder.decode(value, "UTF-8") }.toMap
      val answer = Try(ips(form("MonthlyAverages"), form("IPSDate"))).getOrElse("IPS can't be computed").getBytes("UTF-8")
      exchange.getResponseHeaders.add("Content-Type", "application/json; charset=utf-8")
      exchange.sendResponseHeaders(200, answer.length)
      exchange.getResponseBody.write(answer)
      exchange.close()
    })
    server.start()
  }
}
