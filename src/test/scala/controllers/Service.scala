package controllers

import java.sql.Timestamp

import com.rabbitmq.client.{ConnectionFactory, RpcClient, RpcClientParams}
import com.typesafe.config.ConfigFactory
import org.joda.time.DateTime
import play.api.db.Database
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.{JsValue, Json}
import standins.{AdesIps, StandIns}

/** The service started as Play starts it, with its stand-ins, and what the tests send it */
object Service {
  StandIns.start(ConfigFactory.load())
  System.setProperty("http.proxyHost", "localhost")
  System.setProperty("http.proxyPort", AdesIps.port.toString)
  val app = new GuiceApplicationBuilder().build()
  val database: Database = app.injector.instanceOf[Database]
  private val connection = new ConnectionFactory().newConnection()

  /** Sends the message to the queue as a caller does and reads the reply */
  def call(queue: String, message: String): JsValue = {
    val channel = connection.createChannel()
    try Json.parse(new RpcClient(new RpcClientParams().channel(channel).exchange("").routingKey(s"piezometry.$queue").timeout(30000))
      .stringCall(message)) finally channel.close()
  }

  def clear(tables: String*): Unit = database.withConnection { c => tables.foreach(t => c.createStatement().execute(s"delete from $t")) }

  def insert(table: String, rows: Seq[Any]*): Unit = database.withConnection { c =>
    rows.foreach { row =>
      val statement = c.prepareStatement(s"insert into $table values (${row.map(_ => "?").mkString(",")})")
      row.zipWithIndex.foreach { case (value, i) => statement.setObject(i + 1, value) }
      statement.executeUpdate()
    }
  }

  def timestamp(date: DateTime) = new Timestamp(date.getMillis)

  /** The piezometers 1 (BSS001, altitude 100), 2 (BSS002, no altitude) and 3 (BSS003, altitude 50) */
  def piezometers(): Unit = {
    clear("piezometres")
    insert("piezometres", Seq(1, "BSS001", 100.0), Seq(2, "BSS002", null), Seq(3, "BSS003", 50.0))
  }
}
