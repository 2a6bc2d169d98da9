/*
 * Reads the piezometer diagnostic reference tables (diagnostics, their material and event-type
 * links, solutions, problem-solution pairs) and interventions through the injected Play Database,
 * mapping rows with each domain type's parser. Every read borrows its own connection for the
 * duration of the block. Solution inserts share one transaction. Intervention inserts run on a
 * connection the caller supplies, so the caller decides commit and grouping.
 */
package dao

import java.sql.Connection

import anorm.SqlParser._
import anorm._
import dao.itf.PiezometerDiagnosticDao
import domain._
import domain.input.EventInterventionInput
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

/**
  * PiezometerDiagnosticDao implementation using Anorm lib
  *
  * @param database connection pool provided by play
  */
class AnormPiezometerDiagnosticDao @Inject()(implicit database: Database) extends PiezometerDiagnosticDao {

  override def getAllDiagnostic():Seq[EventDiagnostic]={
    database.withConnection { implicit c =>
      SQL"select * from evt_diagnostic_piezo".as(EventDiagnostic.parser.*)
    }
  }

  override def getAllLinkMateriel():Seq[EventDiagnosticLinkMateriel]={
    database.withConnection { implicit c =>
      SQL"select * from evt_lien_diag_materiel_piezo".as(EventDiagnosticLinkMateriel.parser.*)
    }
  }

  override def getAllLinkEventType():Seq[EventDiagnosticLinkEventType]={
    database.withConnection { implicit c =>
      SQL"select * from evt_lien_diag_typeevt_piezo".as(EventDiagnosticLinkEventType.parser.*)
    }
  }

  override def getAllSolution():Seq[EventSolution]= {
    database.withConnection { implicit c =>
     SQL"select * from evt_solutions".as(EventSolution.parser.*)
    }
  }

  /**
   * Runs one insert per solution and returns the sum of affected rows, so an empty input gives 0;
   * an exception rolls the whole batch back. datemaj is stamped with the current time and loginmaj
   * is fixed to 'ADMIN'.
   */
  override def createSolutions(solutions:Seq[EventSolution]):Int= {
    database.withTransaction { implicit c =>
        solutions.map(s=>
      SQL"""insert into evt_solutions (codesolution, description, actif, datemaj, loginmaj, changementmateriel, degradation, datefin, regledegestion) values
       (
       ${s.codeSolution},
       ${s.description},
       ${s.active},
       ${new DateTime().toDate},
       'ADMIN',
       ${s.materialChange.map(_.toDate)},
       ${s.degradation},
       ${s.endDate.map(_.toDate)},
       ${s.managementRule}
       )
     """.executeUpdate()).sum
    }
  }

  override def getAllProblemSolution():Seq[EventProblemSolution]={
    database.withConnection { implicit c =>
      SQL"select * from evt_problemes_solutions".as(EventProblemSolution.parser.*)
    }
  }

  /**
   * codePiezometer filters on codepiezometre and codeEvent on numero.
   */
  override def getActions(codePiezometer:Int, codeEvent:Int):Seq[EventIntervention]= {
    database.withConnection { implicit c =>
      SQL"select * from evt_interventions where codepiezometre=$codePiezometer and numero=$codeEvent".as(EventIntervention.parser.*)
    }
  }

  override def createActions(piezoId: Int, eventId: Int, intervention : EventInterventionInput)(implicit c:Connection):Unit = {
    // The new id is one above the table-wide maximum, or 1 on an empty table through coalesce; max
    // 41 gives 42, read as a Double and bound as such.
    val nb = SQL"select coalesce(max(idintervention),0) from evt_interventions".as(scalar[Double].single) + 1
      SQL"""insert into evt_interventions (codepiezometre, numero, idintervention, codediagnostic, codesolution, valeur, idmateriel) values
       ($piezoId, $eventId, $nb, ${intervention.diagnosticCode}, ${intervention.solutionCode}, ${intervention.value}, ${intervention.materielId})
     """.executeInsert()

  }

}
