// Stand-in for the piezometer service, another program that answers over RabbitMQ: {"id": n} gets the piezometer
// of that id from the piezometres table, as {"id", "code", "altitude"}, or {"error":404}.
package standins

import com.rabbitmq.client.{AMQP, Connection, StringRpcServer}
import com.typesafe.config.Config
import fr.aquasys.daeau.piezometry.itf.AnormPiezometerDaeau
import play.api.db.Databases
import play.api.libs.json.Json

object PiezometerService {

  def start(config: Config, connection: Connection): Unit = {
    val database = Databases(config.getString("db.default.driver"), config.getString("db.default.url"),
      config = Map("username" -> config.getString("db.default.username"), "password" -> config.getString("db.default.password")))
    val piezometerDaeau = new AnormPiezometerDaeau(database)
    val queue = config.getString("rabbitmq.queues.piezometer")
    val channel = connection.createChannel()
    channel.queueDeclare(queue, false, false, false, null)
    val server = new StringRpcServer(channel, queue) {
      override def handleStringCall(request: String, replyProperties: AMQP.BasicProperties): String = {
        val id = (Json.parse(request) \ "id").as[Int]
        piezometerDaeau.getAll().find(_.id == id)
          .map(p => Json.obj("id" -> p.id, "code" -> p.code, "altitude" -> p.altitude))
          .getOrElse(Json.obj("error" -> 404)).toString
      }
    }
    val thread = new Thread(() => server.mainloop(), queue)
    thread.setDaemon(true)
    thread.start()
  }
}
