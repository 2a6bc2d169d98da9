/*
 * Checks the situation queues. For each piezometer they read the measure found in the nbDays
 * before a date and the highest threshold that value reaches. Piezometer 1 gets thresholds
 * vigilance 10, alerte 12 and crise 14. It also gets a measure of 20 in January and 13 in the
 * window, plus raw 9, sample 10.5 and typed 4.5 and 8 rows in the window. Piezometer 3 has only
 * the January measure.
 */
package controllers

import controllers.Service.{call, timestamp}
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class SituationControllerTest {
  /**
   * The 10th of March lies within 30 days before the 15th; the 10th of January does not.
   */
  val inWindow = new DateTime(2020, 3, 10, 9, 0)
  val before = new DateTime(2020, 1, 10, 9, 0)

  @Before def measures(): Unit = {
    Service.piezometers()
    Service.clear("seuils_stations", "mesures_piezo", "mesures_brutes_piezo", "prelevements_piezo", "mesures_typees_piezo")
    Service.insert("seuils_stations", Seq("piezometry", 1, "vigilance", 10.0), Seq("piezometry", 1, "alerte", 12.0), Seq("piezometry", 1, "crise", 14.0))
    Service.insert("mesures_piezo", Seq("BSS001", timestamp(before), timestamp(before), 20.0), Seq("BSS001", timestamp(inWindow), timestamp(inWindow), 13.0),
      Seq("BSS003", timestamp(before), timestamp(before), 20.0))
    Service.insert("mesures_brutes_piezo", Seq("BSS001", timestamp(inWindow), timestamp(inWindow), 9.0))
    Service.insert("prelevements_piezo", Seq("BSS001", timestamp(inWindow), timestamp(inWindow), 10.5))
    Service.insert("mesures_typees_piezo", Seq("BSS001", 3, timestamp(inWindow), timestamp(inWindow), 4.5), Seq("BSS001", 4, timestamp(inWindow), timestamp(inWindow), 8.0))
  }

  /**
   * Builds a request for piezometer 1 and returns the first element of the reply array. dataType
   * is added only when given.
   */
  def situation(queue: String, dataType: Option[Int] = None): JsValue =
    call(queue, (Json.obj("date" -> "2020-03-15", "nbDays" -> 30, "ids" -> Seq(1)) ++ dataType.fold(Json.obj())(t => Json.obj("dataType" -> t))).toString)(0)

  @Test def maxSituationsTakeTheHighestThresholdReached(): Unit = {
    // Id 99 has no piezometer row and is left out of the reply, while piezometer 3 appears with
    // its id alone.
    val reply = call("situation.getPiezometerMaxSituations", """{"date":"2020-03-15","nbDays":30,"ids":[1,3,99]}""")
    assertEquals(Seq(1, 3), (reply \\ "piezometerId").map(_.as[Int]))
    // 13 reaches vigilance 10 and alerte 12 but not crise 14, so the threshold is alerte.
    assertEquals((inWindow.getDayOfMonth, 13.0, "alerte"),
      (new DateTime((reply(0) \ "date").as[String]).getDayOfMonth, (reply(0) \ "value").as[Double], (reply(0) \ "threshold").as[String]))
    // Piezometer 3 has no measure in the window
    assertEquals(Json.obj("piezometerId" -> 3), reply(1))
    // Without ids the body fails validation and is answered with 400.
    assertEquals(Json.obj("error" -> 400), call("situation.getPiezometerMaxSituations", """{"date":"2020-03-15","nbDays":30}"""))
  }

  @Test def rawSituationsReachNoThresholdBelowTheLowest(): Unit = {
    val reply = situation("situation.getPiezometerRawSituations")
    // The raw value 9 is below vigilance 10, so the reply has no threshold field.
    assertEquals((9.0, None), ((reply \ "value").as[Double], (reply \ "threshold").asOpt[String]))
  }

  @Test def getPiezometerSampleSituations(): Unit = {
    val reply = situation("situation.getPiezometerSampleSituations")
    // The sample value 10.5 reaches vigilance 10 but not alerte 12.
    assertEquals((10.5, "vigilance"), ((reply \ "value").as[Double], (reply \ "threshold").as[String]))
  }

  @Test def getPiezometerTypeSituations(): Unit = {
    // dataType 3 picks 4.5 and leaves out the type-4 value 8 on the same date.
    assertEquals(4.5, (situation("situation.getPiezometerTypeSituations", Some(3)) \ "value").as[Double], 0)
  }
}
