/*
 * Checks the diagnostic data access on the service's database, using the implementation bound in
 * the application injector. It also checks the default solutions that constructing OnStartupModule
 * creates. Those tests empty evt_solutions first and expect codes -118 to -100 and 1 to 3. A group
 * that includes -109 to -100 is skipped when -100 already exists, and nothing is added twice.
 */
package dao

import controllers.{OnStartupModule, Service}
import dao.itf.PiezometerDiagnosticDao
import domain._
import domain.input.{EventInterventionInput, EventWithDiagnosticInput}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class AnormPiezometerDiagnosticDaoTest {
  /**
   * Typed by the trait, so the injector binding decides which implementation these tests run
   * against.
   */
  implicit val dao: PiezometerDiagnosticDao = Service.app.injector.instanceOf[PiezometerDiagnosticDao]

  def codes: Seq[Int] = dao.getAllSolution().map(_.codeSolution).sorted

  @Test def defaultSolutionsAreCreatedAtStartOnlyOnce(): Unit = {
    Service.clear("evt_solutions")
    new OnStartupModule
    assertEquals((-118 to -100) ++ (1 to 3), codes)
    // A second start adds nothing: 19 negative codes plus 3 positive still make 22.
    new OnStartupModule
    assertEquals(22, codes.size)
  }

  @Test def eachGroupIsCreatedWhenItsFirstCodeIsMissing(): Unit = {
    Service.clear("evt_solutions")
    // Only -100 exists before start-up. The codes -109 to -101 stay absent afterwards, while -118
    // to -110 and 1 to 3 are added.
    dao.createSolutions(Seq(EventSolution(-100, None, None, None, None, None, None, None, None)))
    new OnStartupModule
    assertEquals((-118 to -110) ++ Seq(-100) ++ (1 to 3), codes)
  }

  @Test def readsReturnTheRowsOfTheirTables(): Unit = {
    Service.clear("evt_diagnostic_piezo", "evt_lien_diag_materiel_piezo", "evt_lien_diag_typeevt_piezo", "evt_problemes_solutions")
    Service.insert("evt_diagnostic_piezo", Seq(1, "Piles faibles"))
    Service.insert("evt_lien_diag_materiel_piezo", Seq(1, 4))
    Service.insert("evt_lien_diag_typeevt_piezo", Seq(1, "P"))
    Service.insert("evt_problemes_solutions", Seq(1, -101))
    // Each inserted row must come back as its domain object, which ties the parsers' column names
    // to these tables.
    assertEquals(Seq(EventDiagnostic(1, Some("Piles faibles"))), dao.getAllDiagnostic())
    assertEquals(Seq(EventDiagnosticLinkMateriel(1, 4)), dao.getAllLinkMateriel())
    assertEquals(Seq(EventDiagnosticLinkEventType(1, "P")), dao.getAllLinkEventType())
    assertEquals(Seq(EventProblemSolution(1, -101)), dao.getAllProblemSolution())
  }

  @Test def createdActionsAreNumberedAndReadByPiezometerAndEvent(): Unit = {
    Service.clear("evt_interventions")
    val intervention = EventInterventionInput(Some(1), Some(-100), Some(3.6), None)
    // createActions needs an implicit connection, so all three calls run on this one borrowed
    // connection.
    Service.database.withConnection { implicit c =>
      dao.createActions(1, 5, intervention)
      dao.createActions(1, 5, intervention)
      dao.createActions(1, 6, intervention)
    }
    // After the table is emptied, the two actions on event 5 are numbered 1 and 2, and the action
    // on event 6 is not returned.
    assertEquals(Seq(EventIntervention(1, 5, 1, Some(1), Some(-100), Some(3.6), None), EventIntervention(1, 5, 2, Some(1), Some(-100), Some(3.6), None)),
      dao.getActions(1, 5).sortBy(_.interventionId))
  }

  @Test def eventWithDiagnosticReadersNeedTheUser(): Unit = {
    val event = Json.obj("event" -> Json.obj("event" -> Json.obj("comment" -> "Visite"), "diagnostics" -> Json.arr(Json.obj("diagnosticCode" -> 1))))
    // event is nested twice: the outer key holds the event and its diagnostics. Reading it
    // succeeds once user is added.
    val read = (event + ("user" -> Json.toJson("ADMIN"))).validate(EventWithDiagnosticInput.piezometerEventDiagnosticRead).get
    assertEquals(("ADMIN", Some("Visite"), Some(1)), (read._1, read._2.event.comment, read._2.diagnostics.head.diagnosticCode))
    // The second reader also takes eventId, here 5, as the first element of its result.
    assertEquals(5.0, (event + ("eventId" -> Json.toJson(5)) + ("user" -> Json.toJson("ADMIN")))
      .validate(EventWithDiagnosticInput.piezometerIdEventDiagnosticRead).get._1, 0)
    // Without user both readers fail, even when eventId is present.
    assertTrue(event.validate(EventWithDiagnosticInput.piezometerEventDiagnosticRead).isError)
    assertTrue((event + ("eventId" -> Json.toJson(5))).validate(EventWithDiagnosticInput.piezometerIdEventDiagnosticRead).isError)
  }
}
