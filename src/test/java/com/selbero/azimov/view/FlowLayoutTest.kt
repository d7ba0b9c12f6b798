/*
 * Checks FlowLayout's wrapping: children are placed left to right, and a child that does not fit
 * in the width moves to a new row.
 */
package com.selbero.azimov.view

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlowLayoutTest {

    @Test
    fun childrenThatDoNotFitStartANewRow() {
        val context = RuntimeEnvironment.getApplication()
        val layout = FlowLayout(context)
        repeat(3) { layout.addView(View(context), ViewGroup.MarginLayoutParams(40, 20)) }
        // The width is exactly 100 and the height is unbounded, so two 40-wide children fit (80),
        // while the third would reach 120 and wraps.
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, 100, layout.measuredHeight)

        // Two rows of height 20 give a measured height of 40.
        assertEquals(40, layout.measuredHeight)
        assertEquals(40, layout.getChildAt(1).left)
        // The wrapped child starts at x 0 and at y 20, which is the first row's height.
        assertEquals(0, layout.getChildAt(2).left)
        assertEquals(20, layout.getChildAt(2).top)
    }
}
