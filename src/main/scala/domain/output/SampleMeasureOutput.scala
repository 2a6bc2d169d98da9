package domain.output

import ai.x.play.json.Jsonx
import domain.SampleMeasure
import org.joda.time.DateTime
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
 * Sample measure outgoing data
 *
 * @param sampleDate sample date
 * @param sampleHour sample hour
 * @param value sample value
 * @param usage piezometer usage
 * @param sampler piezometer sampler
 * @param piezometerId piezometer id
 */
case class SampleMeasureOutput(sampleDate: DateTime,
                               sampleHour: DateTime,
                               value: Double,
                               usage: Option[String],
                               sampler: Option[Double],
                               piezometerId: Int)

object SampleMeasureOutput {

  /**
   * The piezometer id comes from the caller, not from the measure, so the output carries whichever
   * id is passed.
   */
  def toSampleMeasureOutput(sampleMeasure: SampleMeasure, piezometerId: Int) =
    SampleMeasureOutput(sampleMeasure.sampleDate,
      sampleMeasure.sampleHour,
      sampleMeasure.value,
      sampleMeasure.usage,
      sampleMeasure.sampler,
      piezometerId)

  /**
   * JSON keys follow the case class field names, so renaming a field changes the outgoing JSON.
   */
  implicit val sampleMeasureOutputWrites: Writes[SampleMeasureOutput] = Jsonx.formatCaseClass[SampleMeasureOutput]

}
