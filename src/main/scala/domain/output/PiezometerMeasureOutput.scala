/*
 * Converts stored piezometer measures, plain or brute, into one JSON-writable output record tagged
 * with a given piezometer id. The brute conversion prefers edited fields over originals, and both
 * keep the raw reading as initialValue.
 */
package domain.output

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.piezometry.model.measure.{PiezometerBruteMeasure, PiezometerMeasure}
import org.joda.time.DateTime
import play.api.libs.json.Writes
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

case class PiezometerMeasureOutput(
    creationDate : DateTime,
    hour : DateTime,
    value : Double,
    piezometerId : Int,
    initialValue : Double,
    continuity : Option[Int] = None,
    obtainingMode : Option[String] = None,
    precision: Option[Double] = None,
    validity: Option[String] = None,
    qualification : Option[String] = None,
    nature : Option[String] = None,
    deletion: Option[String] = None,
    isModified: Option[Boolean] = None
)

object PiezometerMeasureOutput {
  /**
   * The Joda imports supply the DateTime writers this derived Writes needs.
   */
  implicit val piezometerMeasureWrites: Writes[PiezometerMeasureOutput] = Jsonx.formatCaseClass[PiezometerMeasureOutput]

  def toPiezometerMeasureOutput(piezometerMeasure: PiezometerMeasure, piezometerId: Int): PiezometerMeasureOutput = {
    // Plain measures carry no edits, so value and initialValue both take the stored value, while
    // deletion and isModified stay None.
    PiezometerMeasureOutput(piezometerMeasure.creationDate, piezometerMeasure.hour, piezometerMeasure.value, piezometerId,
      piezometerMeasure.value, piezometerMeasure.continuity, piezometerMeasure.obtainingMode, piezometerMeasure.precision,
      piezometerMeasure.validity, piezometerMeasure.qualification, piezometerMeasure.nature)
  }

  /**
   * Returns value1 when defined, else value2; e.g. (None, Some(5)) gives Some(5).
   */
  def getModifiedValue[T](value1: Option[T], value2: Option[T]): Option[T] = {
    value1 match {
      case Some(_) => value1
      case None => value2
    }
  }

  def toPiezometerMeasureOutput(piezometerMeasure: PiezometerBruteMeasure, piezometerId: Int): PiezometerMeasureOutput = {
    // The value falls back to Some(value), so .get cannot fail; isModified is true only when
    // modifiedValue is set.
    PiezometerMeasureOutput(piezometerMeasure.creationDate, piezometerMeasure.hour, getModifiedValue(piezometerMeasure.modifiedValue, Some(piezometerMeasure.value)).get, piezometerId,
      piezometerMeasure.value, getModifiedValue(piezometerMeasure.modifiedContinuity, piezometerMeasure.continuity), piezometerMeasure.modifiedObtentionMode, piezometerMeasure.precision,
      getModifiedValue(piezometerMeasure.modifiedValidity, piezometerMeasure.validity), getModifiedValue(piezometerMeasure.qualification, piezometerMeasure.qualification),
      None, piezometerMeasure.deletion, Some(piezometerMeasure.modifiedValue.isDefined))
  }
}
