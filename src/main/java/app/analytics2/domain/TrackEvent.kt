package app.analytics2.domain

/**
 * An analytics event sent under its key with its properties.
 */
interface TrackEvent {

  /**
   * The event key, versioned by a suffix such as ".v1".
   */
  val key: String

  /**
   * The event properties; values may be null.
   */
  val properties: Map<String, Any?>
}
