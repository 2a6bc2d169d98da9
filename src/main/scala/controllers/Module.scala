/*
 * Binds the two DAO interfaces to their Anorm implementations, and creates OnStartupModule and
 * PiezometryController eagerly when the injector starts rather than on first use.
 */
package controllers

import com.google.inject.AbstractModule
import dao.{AnormPiezometerDiagnosticDao, AnormPiezometerNetworkLinkDao}
import dao.itf.{PiezometerDiagnosticDao, PiezometerNetworkLinkDao}

class Module extends AbstractModule {

  override def configure() = {
    bind(classOf[PiezometerDiagnosticDao]).to(classOf[AnormPiezometerDiagnosticDao])
    bind(classOf[PiezometerNetworkLinkDao]).to(classOf[AnormPiezometerNetworkLinkDao])
    bind(classOf[OnStartupModule]).asEagerSingleton()
    bind(classOf[PiezometryController]).asEagerSingleton()

  }

}
