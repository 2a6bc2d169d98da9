package dao.rpc.dao

import com.rabbitmq.client.{ConnectionFactory, RpcClient, RpcClientParams}
import domain.Piezometer
import javax.inject.{Inject, Singleton}
import play.api.Configuration
import play.api.libs.json.Json

/**
  * Asks the piezometer service over RabbitMQ for a piezometer by its id
  */
@Singleton
class PiezometerDao @Inject()(configuration: Configuration) {

  private lazy val client = {
    val factory = new ConnectionFactory()
    factory.setHost(configuration.get[String]("rabbitmq.host"))
    new RpcClient(new RpcClientParams().channel(factory.newConnection().createChannel())
      .exchange("").routingKey(configuration.get[String]("rabbitmq.queues.piezometer")).timeout(10000))
  }

  /**
    * @param id the piezometer's id
    * @return the piezometer; throws when the service answers with no piezometer
    */
  def get(id: Int): Piezometer = Json.parse(client.stringCall(Json.obj("id" -> id).toString)).as[Piezometer]
}
