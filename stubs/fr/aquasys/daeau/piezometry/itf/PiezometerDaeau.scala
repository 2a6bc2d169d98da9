// Stand-in for the maker's data-access library: the piezometers.
package fr.aquasys.daeau.piezometry.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.model.Piezometer
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormPiezometerDaeau])
trait PiezometerDaeau {
  def getAll(): Seq[Piezometer]
}

class AnormPiezometerDaeau @Inject()(database: Database) extends PiezometerDaeau {
  override def getAll(): Seq[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres order by id".as(Piezometer.parser.*)
  }
}
