/*
 * Scrolls a list so that the target child's center lands on the center of the visible box,
 * ignoring snapPreference. It passes the constructor's duration and padding to the base scroller
 * as scrollTime and jumpDistance.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import com.pritelor.library.feature.schedule.view.widget.FixedTimeLinearSmoothScroller

open class CenterSmoothScroller(
    context: Context,
    snapPreference: Int,
    private val snapPadding: Int = 8,
    private val duration: Int = 200
) : FixedTimeLinearSmoothScroller(context, snapPreference = snapPreference) {

    override fun calculateDtToFit(childStart: Int, childEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        val boxCenter = boxStart + (boxEnd - boxStart) / 2
        val childSize = childEnd - childStart
        val childCenter = childStart + childSize / 2
        // Example: a box of 0..400 and a child of 100..160 give 200 - 130 = 70.
        return boxCenter - childCenter
    }

    override val scrollTime: Int
        get() = duration

    override val jumpDistance: Int
        get() = snapPadding

}
