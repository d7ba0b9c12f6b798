package app.analytics.usecase

/**
 * Minimal screen description carrying only a key and extras.
 */
internal interface ScreenParams {

  /**
   * The key of the screen.
   */
  val key: String

  /**
   * The extras of the screen.
   */
  val extras: MutableMap<String, Any>?
}
