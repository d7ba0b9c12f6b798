package com.selbero.azimov.fragments

import android.widget.EditText
import android.widget.TextView
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.DatabaseManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class FragmentRoutesTest {

    @After
    fun forgetTheEventDatabase() {
        DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
        DatabaseManager.resetDatabaseHandle()
    }

    /** The map is handed over once the map fragment's view is built, and its bottom bar offers the reset. */
    @Test
    fun mapRouteShowsTheVenueMapWithItsBottomBar() {
        Launcher.withBackend {
            val activity = Launcher.launch("/map")
            assertTrue(activity.findViewById<TextView>(ResourceIds.map_header_change) != null)
            assertTrue(Launcher.screenText(activity).contains("RESET MAP"))
        }
    }

    /** Post stays disabled until something is typed. */
    @Test
    fun liveStreamComposerEnablesPostOnceTextIsTyped() {
        Launcher.withBackend {
            val activity = Launcher.launch("/session_live_stream_compose")
            val post = activity.findViewById<TextView>(ResourceIds.btn_post)
            assertFalse(post.isEnabled)
            activity.findViewById<EditText>(ResourceIds.session_live_stream_composer_edit).setText("Question")
            assertTrue(post.isEnabled)
        }
    }

    /** The search bar sits over the results; an empty search finds nothing. */
    @Test
    fun searchRouteShowsTheSearchBarOverItsResults() {
        Launcher.withBackend {
            val activity = Launcher.launch("/search")
            assertTrue(activity.findViewById<EditText>(ResourceIds.search_edit).isShown)
            assertTrue(Launcher.screenText(activity).contains("No result found"))
        }
    }
}
