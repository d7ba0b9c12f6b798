/*
 * Robolectric tests that drive the app through Launcher routes inside a test backend, so every
 * launch, save and settle in a test shares the same stored tables. One test checks that /feedback
 * shows the feedback pager, and that opening it again discards an answer that was saved but not
 * sent. The other checks the count next to the side menu's Feedback entry, and that the count
 * changes after a feedback change event is posted.
 */
package com.selbero.azimov.services

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.content.store.FeedbackTable
import com.selbero.azimov.content.userdata.FeedbackAnswers
import com.selbero.azimov.fragments.FeedbackPagerFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class FeedbackRouteTest {

    @Test
    fun feedbackRouteOpensAndDropsTheAnswersNotSent() {
        Launcher.withBackend {
            // The result is cast because the fragment manager is reached only through a
            // FragmentActivity, and frame_master is the container expected to hold the pager.
            val activity = Launcher.launch("/feedback") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is FeedbackPagerFragment)
            // An answer not sent yet leaves the tracker dirty: the feedback pages opened again reset it.
            FeedbackTable.save("101", "e", 1L, 1L, JSONArray("[\"5\"]"), "", false)
            // The row saved with false as its last argument is expected to be the one entry that
            // queryAnswers(false) returns before the screen is left.
            assertEquals(1, FeedbackTable.queryAnswers(false).size)
            // Leaving before launching again makes the route open fresh, and that fresh open is
            // the point where the unsent row is expected to be gone.
            Launcher.leave(activity)
            Launcher.launch("/feedback")
            assertTrue(FeedbackTable.queryAnswers(false).isEmpty())
        }
    }

    /** The side menu's feedback row shows the count of answers its code counts, and the new count after a feedback change. */
    @Test
    fun theSideMenusFeedbackRowShowsTheAnswersCount() {
        Launcher.withBackend {
            FeedbackTable.save("101", "e", 1L, 1L, JSONArray("[\"5\"]"), "", false)
            val activity = Launcher.launch("/schedule")
            activity.findViewById<DrawerLayout>(ResourceIds.drawer_layout).openDrawer(GravityCompat.START, false)
            // badge reads the screen's texts in order and takes the one right after "Feedback",
            // which is where the row's count is expected to sit.
            fun badge() = Launcher.screenText(activity).let { it.getOrNull(it.indexOf("Feedback") + 1) }
            // The expected count comes from FeedbackAnswers rather than a literal, so any rows
            // already in the backend count too; if only the row above counts, it is 1 and the
            // badge should read "1".
            val count = FeedbackAnswers.answers(false).size
            // settleUntil keeps the app running until the badge matches, because the row may not
            // show the count at once; the assert after it reports the mismatch if it never does.
            Launcher.settleUntil { badge() == "$count" }
            assertEquals("$count", badge())
            FeedbackTable.save("102", "e", 1L, 1L, JSONArray("[\"4\"]"), "", false)
            // The change event is posted by hand after the second save, and the badge is then
            // expected to move to count + 1, for example from 1 to 2.
            EventBus.post(FeedbackTable.FeedbackChangedEvent())
            Launcher.settleUntil { badge() == "${count + 1}" }
            assertEquals("${count + 1}", badge())
        }
    }
}
