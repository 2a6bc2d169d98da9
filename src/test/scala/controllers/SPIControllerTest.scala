/*
 * Checks the spi queues against piezometer 1, which has altitude 100 and March depths for 2018,
 * 2019 and 2020 plus one February 2020 depth. Levels are 100 minus depth. Replies are compared
 * with the expected value, class and trend. A piezometer with no altitude or no measures, or an
 * answer without IPS, becomes an error with a message.
 */
package controllers

import controllers.Service.{call, timestamp}
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.Json

class SPIControllerTest {
  /** The IPS of March 2020: levels 90, 88 and 86 (altitude 100 less the depths), (86 - 88) / their deviation */
  val ips: Double = -2 / math.sqrt(8.0 / 3)

  @Before def measures(): Unit = {
    Service.piezometers()
    Service.clear("mesures_piezo")
    // March depths 10, 12 and 14 give levels 90, 88 and 86. The February row, depth 13, falls in
    // another month.
    Seq(new DateTime(2018, 3, 10, 0, 0) -> 10.0, new DateTime(2019, 3, 10, 0, 0) -> 12.0, new DateTime(2020, 2, 10, 0, 0) -> 13.0,
      new DateTime(2020, 3, 10, 0, 0) -> 14.0).foreach { case (date, depth) =>
      Service.insert("mesures_piezo", Seq("BSS001", timestamp(date), timestamp(date), depth))
    }
  }

  @Test def getMeasures(): Unit = {
    val reply = call("spi.getMeasures", """{"id":1,"date":"15-03-2020"}""")
    // The expected value is about -1.22: the mean level is 88, and squared gaps of 4, 0 and 4 over
    // three years give a variance of 8/3.
    assertEquals(ips, (reply \ "SPI").as[Double], 1e-9)
    assertEquals(("Bas", 1), ((reply \ "SPIClass").as[String], (reply \ "SPITrend").as[Int]))
    // Piezometer 2 has no altitude, so no level exists and the reply is a 400 naming its code.
    assertEquals(Json.obj("error" -> 400, "message" -> "No altitude set for piezometer BSS002"), call("spi.getMeasures", """{"id":2,"date":"15-03-2020"}"""))
  }

  @Test def answersWithoutIPSAreTheSPIError(): Unit = {
    val error = Json.obj("error" -> 400, "message" -> "Error validate Json from SPI response")
    // With March 2018 alone, the IPS service answers the trend without the IPS; with no April 2020 level, not JSON
    assertEquals(error, call("spi.getMeasures", """{"id":1,"date":"15-03-2018"}"""))
    assertEquals(error, call("spi.getMeasures", """{"id":1,"date":"15-04-2020"}"""))
  }

  @Test def getStationsMeasuresAnswersEachIdInOrder(): Unit = {
    val reply = call("spi.getStationsMeasures", """{"ids":[3,1,2]}""")
    // Replies keep the request order 3, 1, 2. Piezometer 3 has an altitude but no measure in this
    // setup.
    assertEquals(Json.obj("stationId" -> 3, "error" -> "No measures found"), reply(0))
    assertEquals(Seq(1, 1), Seq((reply(1) \ "stationId").as[Int], (reply(1) \ "trend").as[Int]))
    assertEquals(ips, (reply(1) \ "value").as[Double], 1e-9)
    assertEquals("Bas", (reply(1) \ "spiClass").as[String])
    // A failing station becomes its own error entry, and the other stations still get their
    // results.
    assertEquals(Json.obj("stationId" -> 2, "error" -> "No altitude set for piezometer BSS002"), reply(2))
  }

  @Test def aStationAnsweredWithoutIPSKeepsTheOthers(): Unit = {
    val date = new DateTime(2020, 3, 10, 0, 0)
    // A single March 2020 depth for piezometer 3 gets an answer without IPS, which is reported as
    // that station's error while piezometer 1 keeps its value.
    Service.insert("mesures_piezo", Seq("BSS003", timestamp(date), timestamp(date), 5.0))
    val reply = call("spi.getStationsMeasures", """{"ids":[3,1]}""")
    assertEquals(Json.obj("stationId" -> 3, "error" -> "Error validate Json from SPI response"), reply(0))
    assertEquals(ips, (reply(1) \ "value").as[Double], 1e-9)
  }
}
