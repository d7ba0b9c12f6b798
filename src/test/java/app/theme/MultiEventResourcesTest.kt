/*
 * Checks the fallbacks of MultiEventResources when no drawable is named: a plain colour bar and no
 * icon.
 */
package app.theme

import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.selbero.azimov.ColorRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultiEventResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun withoutANamedDrawableTheActionBarTakesItsColourAndThereIsNoIcon() {
        val resources = MultiEventResources()
        // The background must be a ColorDrawable of actionbar_me_bg, and getActionBarColor must
        // report that same colour, so both methods fall back to one colour.
        val background = resources.getActionBarBackground(context) as ColorDrawable
        assertEquals(ContextCompat.getColor(context, ColorRes.actionbar_me_bg), background.color)
        assertEquals(background.color, resources.getActionBarColor(context))
        assertNull(resources.getMultiEventIcon(context))
    }
}
