/*
 * Opens the schedule route through Launcher, then passes an event link built from the app's URL
 * scheme to LinkUtil.launchLink. It then checks that the activity's master frame holds a
 * DetailsFragment showing the linked session's title.
 */
package app.router

import androidx.fragment.app.FragmentActivity
import app.schedule.sponsorship.LinkUtil
import com.selbero.azimov.R
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.fragments.DetailsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class EventLinkRouteTest {

    /** A link of the current event (a sponsor's or an action's link) goes through the router and opens its route. */
    @Test
    fun anEventLinkOpensItsRouteInTheApp() {
        Launcher.withBackend {
            val activity = Launcher.launch("/schedule") as FragmentActivity
            // The scheme is read from resources, so the link uses whatever scheme the build
            // defines.
            val scheme = activity.getString(R.string.app_url_scheme)

            LinkUtil.launchLink("$scheme://event/demo-conf/event?serial=101", activity)
            // Lets routing finish before the fragment is looked up.
            Launcher.settle()

            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is DetailsFragment)
            assertTrue(Launcher.screenText(activity).contains("Opening Keynote"))
        }
    }
}
