/*
 * Declares reads of piezometer-network links: all links, those of one piezometer, or those of one
 * network.
 */
package dao.itf

import domain.PiezometerNetworkLink

trait PiezometerNetworkLinkDao {

  def getAll: Seq[PiezometerNetworkLink]

  def getByStation(idPiezometer: Int): Seq[PiezometerNetworkLink]

  def getByNetwork(idNetwork: Int): Seq[PiezometerNetworkLink]
}
