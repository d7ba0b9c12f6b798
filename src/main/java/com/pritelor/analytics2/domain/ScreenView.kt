package com.pritelor.analytics2.domain

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * A viewed screen as sent to analytics.
 */
interface ScreenView {

  /**
   * The screen name, e.g. "discover".
   */
  val name: String

  /**
   * The screen title, if any.
   */
  val title: String?

  /**
   * The screen path.
   */
  val path: String

  /**
   * The screen traits; values may be null.
   */
  val traits: Map<String, Any?>

  /**
   * The activity showing the screen.
   */
  val weakActivity: WeakReference<Activity>
}
