/*
 * Declares access to piezometer event diagnostics, their links to material and event types,
 * solutions, problem-solution pairs and event actions. createActions alone takes the caller's
 * implicit connection, so several calls can share one connection.
 */
package dao.itf

import java.sql.Connection

import domain._
import domain.input.EventInterventionInput

trait PiezometerDiagnosticDao {

  def getAllDiagnostic(): Seq[EventDiagnostic]

  def getAllLinkMateriel(): Seq[EventDiagnosticLinkMateriel]

  def getAllLinkEventType(): Seq[EventDiagnosticLinkEventType]

  def getAllSolution(): Seq[EventSolution]

  def createSolutions(solutions: Seq[EventSolution]): Int

  def getAllProblemSolution(): Seq[EventProblemSolution]

  def getActions(codePiezometer: Int, codeEvent: Int): Seq[EventIntervention]

  def createActions(piezoId: Int, eventId: Int, intervention: EventInterventionInput)(implicit c: Connection): Unit
}
