/*
 * Checks the sponsor interstitial that a start shows over the panels. It shows on a fresh start,
 * an impression and a click are logged to analytics, a tap starts the sponsor's page, and skip
 * reveals the first screen. It also checks that a recreated activity shows no interstitial again.
 * The analytics events are read by reflection from the FirebaseAnalytics instance's loggedEvents
 * field.
 */
package com.selbero.azimov.fragments

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class InterstitialRouteTest {

    /** A start shows the theme's interstitial (stubs/backend SponsorBanners) over the panels and counts it as seen;
     *  a tap opens the sponsor's page and is counted; skip closes it over the first screen. */
    @Test
    fun aStartShowsTheSponsorsInterstitialUntilSkipped() {
        Launcher.withBackend {
            // The start has no route. Back is pressed on the launched activity, and the activity
            // that Launcher.finished returns is the one whose fragments are inspected.
            val activity = Launcher.finished(Launcher.launch(null).also { it.onBackPressed() }) as FragmentActivity
            val view = activity.supportFragmentManager.findFragmentByTag("interstitial")!!.requireView()
            val image = view.findViewById<ImageView>(ResourceIds.interstitial_image)
            // Height greater than width: the sponsor's image is drawn in portrait.
            assertTrue(image.isShown && image.drawable.intrinsicHeight > image.drawable.intrinsicWidth)
            // The events list is read once and checked again after the click. This works only
            // because the instance keeps adding to that same list.
            val events = FirebaseAnalytics::class.java.getDeclaredField("loggedEvents")
                .apply { isAccessible = true }.get(FirebaseAnalytics.getInstance(activity)) as List<*>
            assertTrue(events.toString(), "ad_interstitial_impression_v1" in events)
            image.performClick()
            assertTrue(events.toString(), "ad_interstitial_click_v1" in events)
            val app = shadowOf(activity.application)
            // nextStartedActivity pops one started intent per call and returns null when none are
            // left, so the sequence scans every started intent for the sponsor's page.
            assertTrue(generateSequence { app.nextStartedActivity }.any { it.dataString == "https://sponsors.example.com/acme-cloud" })
            view.findViewById<android.view.View>(ResourceIds.interstitial_skip).performClick()
            Launcher.settle(500)
            // The fragment is looked up by the tag "interstitial", the same tag used to find it
            // above, so null means skip removed it.
            assertTrue(activity.supportFragmentManager.findFragmentByTag("interstitial") == null)
            assertTrue(Launcher.screenText(activity).toString(), Launcher.screenText(activity).contains("Opening Keynote"))
        }
    }

    /** A restored activity (a turned screen) shows no interstitial again: it shows on a start only. */
    @Test
    fun aRestoredActivityShowsNoNewInterstitial() {
        Launcher.withBackend {
            val context = RuntimeEnvironment.getApplication()
            Launcher.hostDevice(context)
            // The activity is built through Robolectric rather than Launcher.launch so that the
            // controller can recreate it later.
            val controller = Robolectric.buildActivity(DualPanelActivity::class.java, Launcher.intentFor(context, "/schedule")).setup()
            Launcher.screenShowing(controller.get(), "Opening Keynote")
            // Skipping first removes the start's interstitial. Any interstitial found after
            // recreate could then only be a new one.
            controller.get().supportFragmentManager.findFragmentByTag("interstitial")!!.requireView()
                .findViewById<android.view.View>(ResourceIds.interstitial_skip).performClick()
            controller.recreate()
            Launcher.settle()
            assertTrue(controller.get().supportFragmentManager.findFragmentByTag("interstitial") == null)
            controller.destroy()
        }
    }
}
