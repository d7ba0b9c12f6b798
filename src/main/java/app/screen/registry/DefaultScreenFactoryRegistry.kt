/*
 * Keeps screen factories in an in-memory map keyed by name, filled by registerFactory and read
 * back by name or all together.
 */
package app.screen.registry

class DefaultScreenFactoryRegistry : ScreenFactoryRegistry {
  private val factories = mutableMapOf<String, ScreenFactory>()

  override fun registerFactory(name: String, mapCreator: ScreenFactory) {
    // Registering an existing name replaces the earlier factory.
    factories[name] = mapCreator
  }

  override fun getFactory(name: String): ScreenFactory? {
    return factories[name]
  }

  override fun getAllFactories(): List<ScreenFactory> {
    // Returns a copied list, in the order the names were first registered.
    return factories.values.toList()
  }
}
