/*
 * Checks the three statistic queues on piezometer 1's values 1, 3 and 100 in the same March week
 * of 2018, 2019 and 2020. Each queue is expected to return one point, dated in the requested year
 * 2020.
 */
package controllers

import controllers.Service.{call, timestamp}
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsArray, Json}

class StatisticControllerTest {

  /** The same week of 2018, 2019 and 2020 */
  @Before def measures(): Unit = {
    Service.piezometers()
    Service.clear("mesures_piezo")
    Seq(new DateTime(2018, 3, 14, 0, 0) -> 1.0, new DateTime(2019, 3, 13, 0, 0) -> 3.0, new DateTime(2020, 3, 11, 0, 0) -> 100.0)
      .foreach { case (date, value) => Service.insert("mesures_piezo", Seq("BSS001", timestamp(date), timestamp(date), value)) }
  }

  def statistic(queue: String): (Int, Double) = {
    val points = call(queue, """{"id":1,"year":"2020"}""")
    assertEquals(1, points.as[JsArray].value.size)
    (new DateTime((points(0) \ "date").as[String]).getYear, (points(0) \ "value").as[Double])
  }

  /**
   * Only the 2018 and 2019 values count: minimum 1, maximum 3, average (1 + 3) / 2 = 2. Including
   * 100 would give a maximum of 100 and an average of about 34.7.
   */
  @Test def minimum(): Unit = assertEquals((2020, 1.0), statistic("statistic.MINIMUM"))

  @Test def maximumLeavesOutTheRequestedYear(): Unit = assertEquals((2020, 3.0), statistic("statistic.MAXIMUM"))

  @Test def average(): Unit = {
    assertEquals((2020, 2.0), statistic("statistic.AVERAGE"))
    // A body without id is answered with 400.
    assertEquals(Json.obj("error" -> 400), call("statistic.AVERAGE", "{}"))
  }
}
