// Starts the stand-ins of the programs the service talks to: the piezometer service and the ADES IPS service.
package standins

import com.rabbitmq.client.ConnectionFactory
import com.typesafe.config.{Config, ConfigFactory}

object StandIns {

  def start(config: Config): Unit = {
    val factory = new ConnectionFactory()
    factory.setHost(config.getString("rabbitmq.host"))
    PiezometerService.start(config, factory.newConnection())
    AdesIps.start()
  }

  def main(args: Array[String]): Unit = {
    start(ConfigFactory.load())
    Thread.currentThread().join()
  }
}
