package com.selbero.azimov.services

import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.store.FeedbackTable
import com.selbero.azimov.fragments.FeedbackPagerFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class FeedbackRouteTest {

    @Test
    fun feedbackRouteOpensAndTheUserDatabaseOutlivesItsLogout() {
        Launcher.withBackend {
            // No one is logged in: the feedback sync's authenticated request resets the user.
            val activity = Launcher.launch("/feedback") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is FeedbackPagerFragment)
            // The user database the list read before the logout still answers.
            assertTrue(FeedbackTable.queryAnswers(false).isEmpty())
        }
    }
}
