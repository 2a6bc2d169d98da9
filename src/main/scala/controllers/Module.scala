package controllers

import com.google.inject.AbstractModule

class Module extends AbstractModule {

  override def configure() = {
    // Eager so its constructor seeds the default solutions when the application starts.
    bind(classOf[OnStartupModule]).asEagerSingleton()
    bind(classOf[PiezometryController]).asEagerSingleton()

  }

}
