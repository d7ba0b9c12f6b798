/*
 * Checks that ResizableImageView sets its height from its width using a fixed ratio given as text,
 * and that parseRatio gives 0 for text it cannot use.
 */
package com.selbero.azimov.view

import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResizableImageViewTest {

    @Test
    fun fixedRatioSetsTheHeightFromTheWidthAndBadTextClearsIt() {
        val view = ResizableImageView(RuntimeEnvironment.getApplication())
        view.setFixedRatioFromString("16:9")
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(320, view.measuredWidth)
        // A ratio of 16:9 on a width of 320 gives 320 * 9 / 16 = 180.
        assertEquals(180, view.measuredHeight)

        // A slash also works as a separator, so 3/2 gives 1.5.
        assertEquals(1.5f, ResizableImageView.parseRatio("3/2"), 0.0001f)
        assertEquals(0f, ResizableImageView.parseRatio("Wide pictures fixed ratio"), 0f)
        // A zero second number gives 0 instead of a division by zero.
        assertEquals(0f, ResizableImageView.parseRatio("4:0"), 0f)
    }
}
