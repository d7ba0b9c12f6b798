package app.screen.registry

/**
 * Registry of screen factories by name.
 */
interface ScreenFactoryRegistry {
  /**
   * Register a ScreenFactory under a name.
   * @param name The name to register the factory under
   * @param mapCreator The factory to register
   */
  fun registerFactory(name: String, mapCreator: ScreenFactory)

  /**
   * Get the factory registered under a name.
   * @param name The name the factory was registered under
   * @return The corresponding ScreenFactory or null if not found
   */
  fun getFactory(name: String): ScreenFactory?

  /**
   * Get all registered factories.
   * @return A list of all registered factories
   */
  fun getAllFactories(): List<ScreenFactory>
}
