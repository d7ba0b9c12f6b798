/*
 * Exercises LinkedIn features through the app's routes inside Launcher.withBackend. The first test
 * gets the login manager from the product's LinkedInComponent and subscribes to login() with an
 * RxJava test observer. It checks that LinkedInDialogActivity is started, builds that activity
 * from the captured intent and cancels its dialog, expecting the login to emit false and the
 * activity to finish. The second test finds the Visit linkedin row on session 103's page and
 * checks that clicking it opens a dialog titled with the session's post.
 */
package com.pritelor.integration.linkedin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.ext.ProductComponents
import app.core.model.Product
import com.pritelor.integration.linkedin.view.LinkedInDialogActivity
import com.pritelor.integration.linkedin.view.LinkedInLoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class LinkedInLoginRouteTest {

    /** LinkedIn's sign-in page (the event's made-up app key) is a service not rebuilt: the test leaves it as a user would, by cancelling. */
    @Test
    fun loginOpensTheLinkedInPageByItsRouteAndACancelReportsNoLogin() {
        Launcher.withBackend {
            val main = Launcher.launch("/schedule")
            val loginManager = ProductComponents.getAppComponent(Product.getInstance(), LinkedInComponent::class).getLoginManager()

            // test() subscribes at once, so values emitted later during settle are recorded for
            // assertValue.
            val login = loginManager.login().test()
            Launcher.settle(1000)
            // Robolectric does not run a started activity on its own, so the intent is captured
            // here and the activity is built by hand below.
            val started = shadowOf(main).nextStartedActivity
            assertEquals(LinkedInDialogActivity::class.java.name, started.component!!.className)

            // setup moves the activity through create, start and resume, after which its login
            // dialog is the latest dialog.
            val page = Robolectric.buildActivity(LinkedInDialogActivity::class.java, started).setup().get()
            val dialog = ShadowDialog.getLatestDialog() as LinkedInLoginDialog
            dialog.cancel()
            Launcher.settle(1000)

            login.assertValue(false)
            assertTrue(page.isFinishing)
        }
    }

    /** Session 103's LinkedIn share row opens the LinkedIn post of the session; posting it needs LinkedIn's service. */
    @Test
    fun aSessionsLinkedInShareRowShowsItsPost() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=103")
            // Depth-first search of the view tree for the first TextView whose text is exactly
            // Visit linkedin.
            fun find(view: View): View? = if (view is TextView && view.text.toString() == "Visit linkedin") view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            var row = find(activity.window.decorView)!!
            // Climbs to the nearest clickable ancestor, because the click handler may be on the
            // row rather than on the text.
            while (!row.isClickable) row = row.parent as View
            row.performClick()
            Launcher.settle(1000)
            val post = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title)
            assertEquals("Schedules from Data", post.text.toString())
        }
    }
}
