package app.analytics.usecase

/**
 * Minimal screen description carrying only a key and extras.
 */
interface ScreenParams {

  /**
   * The key of the screen.
   */
  val key: String

  /**
   * The extras of the screen.
   */
  val extras: Map<String, Any?>?
}
