package com.pritelor.analytics2.domain

/**
 * An analytics event sent under its name with its properties.
 */
interface TrackEvent {

  /**
   * The event name, versioned by a suffix such as ".v1".
   */
  val name: String

  /**
   * The event properties; values may be null.
   */
  val properties: Map<String, Any?>
}
