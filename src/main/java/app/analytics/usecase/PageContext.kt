package app.analytics.usecase

import android.app.Activity

import java.lang.ref.WeakReference

/**
 * Describes a page.
 */
interface PageContext {

  /**
   * The key of the page.
   */
  val key: String

  /**
   * The title of the page.
   */
  val title: String

  /**
   * The path of the page.
   */
  val path: String

  /**
   * The extras of the page.
   */
  val extras: MutableMap<String, Any>?

  /**
   * The current page activity.
   */
  val activity: WeakReference<Activity>
}
