/*
 * Checks the generated view bindings of the today screen under Robolectric. The header binding
 * inflates with its carousel and greeting, and its spacer is invisible yet sized to a quarter of
 * the display height. Calling bind on a row binding over a view that lacks its children fails with
 * a message naming the first missing id. Inflating with attach set to true adds the root to the
 * given parent.
 */
package i.f.o.a.h.today

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TodayBindingsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun headerBindsItsViewsAndTheSpacerTakesItsShareOfTheScreen() {
        val binding = TodayHeaderBinding.inflate(LayoutInflater.from(context), null, false)
        assertNotNull(binding.carousel)
        assertNotNull(binding.greeting)
        val spacer = binding.root.findViewById<View>(app.resources2.ViewIds.spacer)!!
        assertEquals(View.INVISIBLE, spacer.visibility)
        // A spec of 0 with UNSPECIFIED imposes no limit, so the measured height is what the
        // spacer's layout asks for. On a display 1920 pixels high, that is 480.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        spacer.measure(unspecified, unspecified)
        assertEquals(context.resources.displayMetrics.heightPixels / 4, spacer.measuredHeight)
    }

    @Test
    fun bindNamesTheFirstMissingView() {
        val error = runCatching { TodaySectionDayRowBinding.bind(android.widget.LinearLayout(context)) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        // A bare LinearLayout has no children, so bind fails on its first lookup, and the message
        // ends with that view's id name.
        assertTrue(error!!.message!!.endsWith("id/section_date"))
        val row = TodaySectionDayRowBinding.inflate(LayoutInflater.from(context), FrameLayout(context), true)
        assertEquals(row.root, (row.root.parent as FrameLayout).getChildAt(0))
    }
}
