/*
 * Reads rows of piezometres_reseaux into PiezometerNetworkLink values: all rows, one piezometer's
 * rows (by idpiezometre) or one network's rows (by idreseau). Each call borrows a pooled
 * connection for one query, and no matching row gives an empty Seq.
 */
package dao

import anorm._
import dao.itf.PiezometerNetworkLinkDao
import domain.PiezometerNetworkLink
import javax.inject.Inject
import play.api.db.Database

/**
  * PiezometerNetworkLinkDao implementation using Anorm lib
  *
  * @param database connection pool provided by play
  */
class AnormPiezometerNetworkLinkDao @Inject()(implicit database: Database) extends PiezometerNetworkLinkDao {

  override def getAll: Seq[PiezometerNetworkLink] = {
    database.withConnection { implicit c =>
      SQL"select * from piezometres_reseaux".as(PiezometerNetworkLink.parser.*)
    }
  }

  override def getByStation(idPiezometer: Int): Seq[PiezometerNetworkLink] = {
    database.withConnection { implicit c =>
      // Anorm's SQL interpolation sends the id as a bound parameter, not as text pasted into the
      // query.
      SQL"select * from piezometres_reseaux where idpiezometre = $idPiezometer".as(PiezometerNetworkLink.parser.*)
    }
  }

  override def getByNetwork(idNetwork: Int): Seq[PiezometerNetworkLink] = {
    database.withConnection { implicit c =>
      SQL"select * from piezometres_reseaux where idreseau = $idNetwork".as(PiezometerNetworkLink.parser.*)
    }
  }
}
