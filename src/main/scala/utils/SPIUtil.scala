package utils

object SPIUtil {

  /** Static mapping between SPI trend and value */
  private val SPITrendMapping: Map[String, Int] = Map(
    "hausse" -> 0,
    "baisse" -> 1,
    "stable" -> 2,
    "autre" -> 3
  )

  /**
    * get the SPI trend value
    * @param spiTrend the SPI trend as string
    * @return the value as Integer, 3 when the trend is unknown
    */
  def getSPITrendValue(spiTrend: String): Int = {
    // The match is exact and case-sensitive. Any unmapped trend, including null, yields 3, the
    // same as "autre".
    SPITrendMapping.find(elt => elt._1 == spiTrend) match {
      case Some(elt) => elt._2
      case None => 3
    }
  }
}
