/*
 * Runs the measure queues end to end through the running service. Each test sends JSON built by
 * the helpers below to a measure queue and compares the reply. Before each test the piezometers
 * are reset and the measure, raw, typed, sample and data-type tables are emptied, so counts and
 * reads see only what the test writes. Updates and deletes answer with counts of updated, inserted
 * and deleted rows. Reads answer with arrays whose value fields the values helper collects in
 * order.
 */
package controllers

import controllers.Service.call
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsObject, JsValue, Json}

class MeasureControllerTest {
  /**
   * day is the 2nd at 08:00 and nextDay the 3rd at 20:00, so a bound at 10:00 falls inside each
   * day rather than on its edge.
   */
  val day = new DateTime(2020, 1, 2, 8, 0)
  val nextDay = new DateTime(2020, 1, 3, 20, 0)

  /**
   * The same instant, in epoch milliseconds, serves as both creationDate and hour.
   */
  def measure(date: DateTime, value: Double): JsObject = Json.obj("creationDate" -> date.getMillis, "hour" -> date.getMillis, "value" -> value)

  /**
   * Wraps the given measures in a message for piezometer 1.
   */
  def message(measures: JsObject*): JsObject = Json.obj("id" -> 1, "measures" -> measures)

  /**
   * The reply every update and delete queue is expected to give.
   */
  def counts(update: Int, insert: Int, delete: Int): JsObject = Json.obj("update" -> update, "insert" -> insert, "delete" -> delete)

  /**
   * \\ searches at every depth, so this collects each value field of the reply in document order.
   */
  def values(reply: JsValue): Seq[Double] = (reply \\ "value").map(_.as[Double])

  @Before def piezometers(): Unit = {
    Service.piezometers()
    Service.clear("mesures_piezo", "mesures_brutes_piezo", "mesures_typees_piezo", "prelevements_piezo", "types_mesures_piezo")
  }

  @Test def maxMeasuresAreInsertedUpdatedReadAndDeleted(): Unit = {
    // The same date and hour sent twice: the first call inserts, the second updates the row to
    // 5.7, so one row remains.
    assertEquals(counts(0, 1, 0), call("measure.updatePiezometerMaxMeasures", message(measure(day, 5.5)).toString))
    assertEquals(counts(1, 0, 0), call("measure.updatePiezometerMaxMeasures", message(measure(day, 5.7)).toString))
    assertEquals(Seq(5.7), values(call("measure.getMeasures", """{"id":1}""")))
    assertEquals(counts(0, 0, 1), call("measure.deletePiezometerMaxMeasures", message(measure(day, 5.7)).toString))
    assertEquals(Json.arr(), call("measure.getMeasures", """{"id":1}"""))
    // A body without id is answered with 400. Id 99, which piezometers() does not create, is
    // answered with 500.
    assertEquals(Json.obj("error" -> 400), call("measure.getMeasures", "{}"))
    assertEquals(Json.obj("error" -> 500), call("measure.getMeasures", """{"id":99}"""))
  }

  @Test def readBoundsAreWidenedToWholeDays(): Unit = {
    call("measure.updatePiezometerMaxMeasures", message(measure(day, 1), measure(nextDay, 2), measure(nextDay.plusDays(1), 3)).toString)
    // From 10:00 on the 2nd to 10:00 on the 3rd excludes both 08:00 and 20:00 by the clock. The
    // test still expects 1 and 2, so reads must cover whole days, while the measure on the 4th
    // stays out.
    val bounds = Json.obj("id" -> 1, "startDate" -> day.withHourOfDay(10).getMillis, "endDate" -> nextDay.withHourOfDay(10).getMillis)
    assertEquals(Seq(1.0, 2.0), values(call("measure.getMeasures", bounds.toString)))
  }

  @Test def getMinMeasures(): Unit = {
    call("measure.updatePiezometerMaxMeasures", message(measure(day, 5.5)).toString)
    val reply = call("measure.getMinMeasures", """{"id":1}""")
    assertEquals(Seq(5.5), values(reply))
    // The min reply objects carry only the creationDate and value keys.
    assertEquals(Set("creationDate", "value"), reply(0).as[JsObject].keys)
  }

  @Test def rawMeasuresKeepTheirValueAndTakeTheNewOneAsModified(): Unit = {
    assertEquals(counts(0, 2, 0), call("measure.updatePiezometerRawMeasures", message(measure(day, 5.5), measure(nextDay, 6)).toString))
    // Rewriting the measure of the 2nd keeps 5.5 as initialValue, takes 7 as value and flags the
    // row as modified. The measure of the 3rd stays unmodified at 6.
    assertEquals(counts(1, 0, 0), call("measure.updatePiezometerRawMeasures", message(measure(day, 7)).toString))
    val reply = call("measure.getBruteMeasures", """{"id":1}""")
    assertEquals(Seq(7.0, 6.0), values(reply))
    assertEquals(Seq(5.5, 6.0), (reply \\ "initialValue").map(_.as[Double]))
    assertEquals(Seq(true, false), (reply \\ "isModified").map(_.as[Boolean]))
  }

  @Test def purgeDeletesRawMeasuresBetweenTheStartAndEndHours(): Unit = {
    val first = new DateTime(2020, 1, 1, 8, 0)
    call("measure.updatePiezometerRawMeasures", message(measure(first, 1), measure(first.withHourOfDay(12), 2), measure(nextDay, 3)).toString)
    // The dates span the 1st to the 3rd, and the hours run from 10:00 on the first day to 18:00 on
    // the last. Only the 12:00 measure of the 1st lies inside, so the 08:00 measure and the 20:00
    // measure of the 3rd remain.
    val purge = Json.obj("id" -> 1, "startDate" -> first.getMillis, "endDate" -> nextDay.getMillis,
      "startHour" -> first.withHourOfDay(10).getMillis, "endHour" -> nextDay.withHourOfDay(18).getMillis)
    assertEquals(counts(0, 0, 1), call("measure.purgePiezometerAllMeasures", purge.toString))
    assertEquals(Seq(1.0, 3.0), values(call("measure.getBruteMeasures", """{"id":1}""")))
  }

  @Test def getPiezometryDataTypes(): Unit = {
    // The values fill id, label and unit, the fields of the expected reply.
    Service.insert("types_mesures_piezo", Seq(3, "Température", "°C"))
    assertEquals(Json.parse("""[{"id":3,"label":"Température","unit":"°C"}]"""), call("measure.getPiezometryDataTypes", "{}"))
  }

  @Test def typedMeasuresAreInsertedUpdatedReadByTypeAndDeleted(): Unit = {
    // Writes send dataType as a JSON string, while the read below passes it as a number.
    def typed(dataType: String, value: Double) = (message(measure(day, value)) + ("dataType" -> Json.toJson(dataType))).toString
    assertEquals(counts(0, 1, 0), call("measure.updatePiezometerTypedMeasures", typed("3", 4.5)))
    assertEquals(counts(1, 0, 0), call("measure.updatePiezometerTypedMeasures", typed("3", 4.7)))
    // A type-4 row on the same date and hour, which the type-3 read must leave out.
    call("measure.updatePiezometerTypedMeasures", typed("4", 9))
    assertEquals(Seq(4.7), values(call("measure.getPiezometerMeasuresWithType", """{"id":1,"dataType":3}""")))
    assertEquals(counts(0, 0, 1), call("measure.deletePiezometerTypedMeasures", typed("3", 4.7)))
    assertEquals(Json.arr(), call("measure.getPiezometerMeasuresWithType", """{"id":1,"dataType":3}"""))
  }

  @Test def samplesAreInsertedUpdatedAndDeleted(): Unit = {
    val sample = message(Json.obj("sampleDate" -> day.getMillis, "sampleHour" -> day.getMillis, "value" -> 2.5, "usage" -> "AEP")).toString
    // The same sample twice gives an insert, then an update. Deleting it twice removes one row,
    // then finds none.
    assertEquals(counts(0, 1, 0), call("measure.updatePiezometerSampleMeasures", sample))
    assertEquals(counts(1, 0, 0), call("measure.updatePiezometerSampleMeasures", sample))
    assertEquals(counts(0, 0, 1), call("measure.deletePiezometerSampleMeasures", sample))
    assertEquals(counts(0, 0, 0), call("measure.deletePiezometerSampleMeasures", sample))
  }
}
