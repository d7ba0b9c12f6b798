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
}
