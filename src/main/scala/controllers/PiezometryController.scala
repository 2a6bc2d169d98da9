/*
 * Serves every piezometry request over RabbitMQ. The handlers map ties each queue name to a
 * function that takes the parsed JSON body and returns the reply text. At construction the
 * controller opens one connection to the host named by rabbitmq.host. For each entry it declares
 * the queue, builds a StringRpcServer on its own channel and runs that server's loop on a daemon
 * thread named after the queue. All servers share that one connection, and this class never stops
 * their threads.
 */
package controllers

import com.rabbitmq.client.{AMQP, ConnectionFactory, StringRpcServer}
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.{Inject, Singleton}
import model.constants.StatisticsConstants
import play.api.Configuration
import play.api.libs.json.{JsValue, Json}

import scala.util.Try

/**
  * Consumes one RabbitMQ queue per handler, and answers each message with the handler's result
  */
@Singleton
class PiezometryController @Inject()(configuration: Configuration, logUtil: LogUtil, measureController: MeasureController,
                                     networkController: NetworkController, spiController: SPIController,
                                     situationController: SituationController, statisticController: StatisticController) {

  /**
   * Keys are the full queue names that callers route to. The three statistic entries share one
   * method and differ only in the constant they pass. Because this is a Map, a repeated key keeps
   * only its last handler, so a new queue needs a name not used here.
   */
  val handlers: Map[String, JsValue => String] = Map(
    "piezometry.measure.getMeasures" -> measureController.getMeasures,
    "piezometry.measure.getMinMeasures" -> measureController.getMinMeasures,
    "piezometry.measure.getBruteMeasures" -> measureController.getBruteMeasures,
    "piezometry.measure.getPiezometryDataTypes" -> measureController.getPiezometryDataTypes,
    "piezometry.measure.getPiezometerMeasuresWithType" -> measureController.getPiezometerMeasuresWithType,
    "piezometry.measure.updatePiezometerMaxMeasures" -> measureController.updatePiezometerMaxMeasures,
    "piezometry.measure.deletePiezometerMaxMeasures" -> measureController.deletePiezometerMaxMeasures,
    "piezometry.measure.updatePiezometerTypedMeasures" -> measureController.updatePiezometerTypedMeasures,
    "piezometry.measure.deletePiezometerTypedMeasures" -> measureController.deletePiezometerTypedMeasures,
    "piezometry.measure.updatePiezometerSampleMeasures" -> measureController.updatePiezometerSampleMeasures,
    "piezometry.measure.deletePiezometerSampleMeasures" -> measureController.deletePiezometerSampleMeasures,
    "piezometry.measure.updatePiezometerRawMeasures" -> measureController.updatePiezometerRawMeasures,
    "piezometry.measure.purgePiezometerAllMeasures" -> measureController.purgePiezometerAllMeasures,
    "piezometry.network.getLinks" -> networkController.getLinks,
    "piezometry.network.getPiezometerNetworkLinks" -> networkController.getPiezometerNetworkLinks,
    "piezometry.network.getNetworkLinks" -> networkController.getNetworkLinks,
    "piezometry.spi.getMeasures" -> spiController.getMeasures,
    "piezometry.spi.getStationsMeasures" -> spiController.getStationsMeasures,
    "piezometry.situation.getPiezometerMaxSituations" -> situationController.getPiezometerMaxSituations,
    "piezometry.situation.getPiezometerRawSituations" -> situationController.getPiezometerRawSituations,
    "piezometry.situation.getPiezometerSampleSituations" -> situationController.getPiezometerSampleSituations,
    "piezometry.situation.getPiezometerTypeSituations" -> situationController.getPiezometerTypeSituations,
    "piezometry.statistic.MINIMUM" -> (statisticController.getStatisticsMeasures(_, StatisticsConstants.MINIMUM)),
    "piezometry.statistic.MAXIMUM" -> (statisticController.getStatisticsMeasures(_, StatisticsConstants.MAXIMUM)),
    "piezometry.statistic.AVERAGE" -> (statisticController.getStatisticsMeasures(_, StatisticsConstants.AVERAGE))
  )

  private val factory = new ConnectionFactory()
  // This runs in the constructor body, so a missing rabbitmq.host key or an unreachable broker
  // makes creating the singleton fail, and no queue is served.
  factory.setHost(configuration.get[String]("rabbitmq.host"))
  private val connection = factory.newConnection()

  // Runs once, at construction. Each queue gets its own channel and thread because a server
  // consumes from the channel it is given and its mainloop blocks until the channel closes.
  handlers.foreach { case (queue, handler) =>
    val channel = connection.createChannel()
    // The queue is non-durable, non-exclusive and not auto-deleted. Declaring it again with the
    // same settings reuses the existing queue, but a queue that already exists with other settings
    // makes the declare throw.
    channel.queueDeclare(queue, false, false, false, null)
    val server = new StringRpcServer(channel, queue) {
      // A body that isn't JSON, or a handler that throws, is answered with {"error":500}
      override def handleStringCall(request: String, replyProperties: AMQP.BasicProperties): String =
        // Json.parse runs inside the Try, so a parse failure takes the same recover path as a
        // failing handler. The recover matches every exception the Try captures, so the get after
        // it does not throw for those, and the mainloop survives a bad message.
        Try(handler(Json.parse(request))).recover { case e =>
          logUtil.error(s"Error handling message on $queue : $e")
          Json.obj("error" -> 500).toString
        }.get
    }
    // Daemon threads do not keep the JVM running once other threads end, and naming each thread
    // after its queue ties a thread dump entry to the queue it serves.
    val thread = new Thread(() => server.mainloop(), queue)
    thread.setDaemon(true)
    thread.start()
  }
}
