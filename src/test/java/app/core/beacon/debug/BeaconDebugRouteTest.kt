/*
 * Stores one kept trigger time for attendee 601 and opens the beacon debug route, checking that
 * the entry is listed and that the page's clear button removes it. It then opens the status route
 * and checks that it reports the service disabled and unavailable.
 */
package app.core.beacon.debug

import android.view.View
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.content.AppPreferences
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class BeaconDebugRouteTest {

    @Test
    fun theBeaconDebugPagesShowTheFiredActionsAndTheServiceState() {
        // Stored before the backend and app start, so the debug page finds it when it loads.
        AppPreferences.getInstance().putStringSet("PREFS_BEACON_TRIGGER_SERIALIZATION601", setOf("main-hall-arrival___1000"))
        Launcher.withBackend {
            val debug = Launcher.launch("/beacon_debug")
            // Each fired action is listed as its id, a colon and its time.
            assertTrue(Launcher.screenText(debug).any { it.startsWith("main-hall-arrival: ") })
            val clear = ArrayList<View>()
            debug.window.decorView.findViewsWithText(clear, debug.getString(StringResourceIds.beacon_debug_trigger_times_clear), View.FIND_VIEWS_WITH_TEXT)
            clear.single().performClick()
            // The list is read right after the click, with no settling, and must no longer hold
            // the action.
            assertFalse(Launcher.screenText(debug).any { it.startsWith("main-hall-arrival") })

            val status = Launcher.screenText(Launcher.launch("/beacon_debug_status"))
            // The status text is the assertion message, so a failure shows what the page said.
            assertTrue(status.toString(), status.any { it.startsWith("enabled: false") && it.contains("service available: false") })
        }
    }
}
