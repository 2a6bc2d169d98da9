// Stand-in for the maker's logging library, which is not served: it logs through Play's logger.
package fr.aquasys.rabbitmq.util

import play.api.Logger

class LogUtil {
  private val logger = Logger("piezometry")

  def info(message: String): Unit = logger.info(message)

  def error(message: String): Unit = logger.error(message)
}
