/*
 * Checks that a body that is not JSON gets a 500 reply and that the same queue still answers the
 * next request.
 */
package controllers

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsArray, Json}

class PiezometryControllerTest {

  @Test def bodyThatIsNotJsonIsAnsweredWithAnErrorAndTheQueueGoesOn(): Unit = {
    assertEquals(Json.obj("error" -> 500), Service.call("network.getLinks", "not json"))
    assertTrue(Service.call("network.getLinks", "{}").isInstanceOf[JsArray])
  }
}
