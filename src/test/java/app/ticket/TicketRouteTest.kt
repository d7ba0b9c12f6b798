/*
 * Opens the events list with the test backend and taps the button described as "Get tickets". It
 * then checks that the master frame holds a web screen whose WebView last loaded the session's
 * ticket shop link.
 */
package app.ticket

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.fragments.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class TicketRouteTest {

    /**
     * Depth-first search that returns the first match in pre-order. A view that isn't shown is
     * never returned, and because isShown also checks every ancestor, nothing under a hidden group
     * is returned either. The cast to T is unchecked, so the match must ensure the type.
     */
    private fun <T : View> find(view: View, match: (View) -> Boolean): T? {
        @Suppress("UNCHECKED_CAST")
        if (view.isShown && match(view)) return view as T
        if (view is ViewGroup) for (i in 0 until view.childCount) find<T>(view.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun aSessionsTicketButtonOpensItsTicketShopLink() {
        Launcher.withBackend {
            val activity = Launcher.launch("/events") as FragmentActivity
            // the keynote's row: the backend gives it a ticket shop link
            val ticket = find<View>(activity.window.decorView) { it.contentDescription == "Get tickets" }!!
            ticket.performClick()
            Launcher.settle()
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is WebViewFragment)
            val web = find<WebView>(activity.window.decorView) { it is WebView }!!
            assertEquals("https://tickets.example.com/demo-conf/keynote", shadowOf(web).lastLoadedUrl)
        }
    }
}
