/*
 * Checks that the event theme from the backend's database is loaded: a theme string with no string
 * resource behind it, a route that is built from the theme, and a pre-main theme load that goes
 * past a dimen row with no value. ThemeResources keeps its caches across tests, so they are
 * cleared after each one.
 */
package com.selbero.azimov.content

import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.fragments.TabbedFavoritesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class ThemeRouteTest {

    @After
    fun forgetTheTheme() {
        ThemeResources.clearCaches()
    }

    @Test
    fun favoritesRouteTakesItsTabCaseFromTheEventTheme() {
        Launcher.withBackend {
            // The first start downloads the event database; its theme applies once it is open.
            Launcher.launch(null)
            // A theme row of the backend, not a resource: no string resource has this name.
            assertEquals("Friends", ThemeResources.getString("eventsfilters_friends"))

            val activity = Launcher.launch("/favorites") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is TabbedFavoritesFragment)
        }
    }

    /** A pre-main dimen row without a value is passed over: the theme's rows after it still load. */
    @Test
    fun aDimenRowWithoutAValueLeavesTheRestOfTheThemeLoaded() {
        Launcher.withBackend {
            Launcher.launch(null)
            // Rows are added straight to the open event database, so the theme can be reloaded
            // from it.
            val db = DatabaseManager.getDatabase()
            // The third column is NULL in this row and '12' in the next; the rest of the two rows
            // is the same apart from the name.
            db.execSQL("INSERT INTO theme VALUES ('route_test_gap', 'dimen', NULL, NULL, 'all', 'pre-main')")
            db.execSQL("INSERT INTO theme VALUES ('route_test_gap_after', 'dimen', '12', NULL, 'all', 'pre-main')")
            // The cached theme would hide the new rows, so the caches are cleared before the
            // pre-main theme is loaded again.
            ThemeResources.clearCaches()
            ThemeResources.loadPreMainTheme()
            // The row after the one without a value still gives its 12 as a float.
            assertEquals(12f, ThemeResources.getCachedFloat("route_test_gap_after", false))
        }
    }
}
