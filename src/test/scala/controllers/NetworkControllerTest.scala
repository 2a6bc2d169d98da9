/*
 * Checks the network queues against three fixed links: piezometer 1 with networks 10 and 11, and
 * piezometer 2 with network 10.
 */
package controllers

import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.Json

class NetworkControllerTest {

  @Before def links(): Unit = {
    Service.clear("piezometres_reseaux")
    // JSON array equality depends on order, so replies must list the links in the order they are
    // inserted here.
    Service.insert("piezometres_reseaux", Seq(1, 10), Seq(1, 11), Seq(2, 10))
  }

  @Test def getLinks(): Unit = {
    assertEquals(Json.parse("""[{"idPiezometer":1,"idNetwork":10},{"idPiezometer":1,"idNetwork":11},{"idPiezometer":2,"idNetwork":10}]"""),
      Service.call("network.getLinks", "{}"))
  }

  @Test def getPiezometerNetworkLinks(): Unit = {
    assertEquals(Json.parse("""[{"idPiezometer":1,"idNetwork":10},{"idPiezometer":1,"idNetwork":11}]"""),
      Service.call("network.getPiezometerNetworkLinks", """{"id":1}"""))
    // A piezometer with no link gives an empty array, not an error.
    assertEquals(Json.arr(), Service.call("network.getPiezometerNetworkLinks", """{"id":7}"""))
  }

  @Test def getNetworkLinks(): Unit = {
    assertEquals(Json.parse("""[{"idPiezometer":1,"idNetwork":10},{"idPiezometer":2,"idNetwork":10}]"""),
      Service.call("network.getNetworkLinks", """{"id":10}"""))
    // A body without id fails reading and is answered with 400.
    assertEquals(Json.obj("error" -> 400), Service.call("network.getNetworkLinks", "{}"))
  }
}
