package com.pritelor.library.feature.schedule.view.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

/**
 * SmoothScroller that scrolls to a target position over a fixed amount of time.
 * When the target is further away than [jumpDistance], the first update jumps
 * close to the target before the smooth scroll continues.
 *
 *
 * Extends [LinearSmoothScroller].
 */
open class FixedTimeLinearSmoothScroller constructor(
  context: Context,

  /**
   * Snap preference used for both axes, or 0 to keep the default one
   */
  protected val snapPreference: Int = 0,

  /**
   * The position the user is scrolling to
   */
  targetPosition: Int = 0,
  /**
   * Number of positions before the target the scroll jumps to
   * when the target is further away than this
   */
  protected open val jumpDistance: Int = 8,
  /**
   * Time in ms used for the deceleration
   */
  protected open val scrollTime: Int = 200
) : LinearSmoothScroller(context) {
  protected var startPosition: Int = 0
  protected var firstUpdateAction: Boolean = false

  /**
   * The flag is raised after the constructor's call with targetPosition, so only the first interim
   * update can take the jump path.
   */
  init {
    this.targetPosition = targetPosition
    firstUpdateAction = true
  }

  /**
   * dx is ignored: every deceleration lasts scrollTime ms, e.g. 200 ms whether the remaining
   * distance is one pixel or a thousand.
   */
  override fun calculateTimeForDeceleration(dx: Int): Int {
    return scrollTime
  }


  /**
   * A snapPreference of 0 falls back to the superclass value; any other value is used for both
   * axes.
   */
  override fun getHorizontalSnapPreference(): Int {
    return if (snapPreference != 0) snapPreference else super.getHorizontalSnapPreference()
  }

  override fun getVerticalSnapPreference(): Int {
    return if (snapPreference != 0) snapPreference else super.getVerticalSnapPreference()
  }

  /**
   * Example with jumpDistance 8 and startPosition 0: a target at 20 gives an offset of 20, so action
   * gets 20 - 8 * 1 = 12. With a target at 0 and startPosition 20, it gets 0 - 8 * -1 = 8. A gap of
   * exactly 8 does not jump.
   */
  override fun updateActionForInterimTarget(action: RecyclerView.SmoothScroller.Action?) {
    if (firstUpdateAction) {
      // The flag is cleared before the distance check, so every later update goes to the
      // superclass whether or not a jump happened.
      firstUpdateAction = false
      val offset = targetPosition - startPosition
      if (abs(targetPosition - startPosition) > jumpDistance) {
        action?.jumpTo(targetPosition - jumpDistance * offset.sign)
        return
      }
    }
    super.updateActionForInterimTarget(action)
  }

  /**
   * startPosition is only refreshed for a LinearLayoutManager; otherwise it keeps its previous
   * value, initially 0.
   */
  override fun onStart() {
    (layoutManager as? LinearLayoutManager)?.apply {
      startPosition = findFirstVisibleItemPosition()
    }
    super.onStart()
  }

  companion object
}
