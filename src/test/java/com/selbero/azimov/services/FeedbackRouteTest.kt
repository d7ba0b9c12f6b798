package com.selbero.azimov.services

import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.store.FeedbackTable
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
            val activity = Launcher.launch("/feedback") as FragmentActivity
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is FeedbackPagerFragment)
            // An answer not sent yet leaves the tracker dirty: the feedback pages opened again reset it.
            FeedbackTable.save("101", "e", 1L, 1L, JSONArray("[\"5\"]"), "", false)
            assertEquals(1, FeedbackTable.queryAnswers(false).size)
            Launcher.leave(activity)
            Launcher.launch("/feedback")
            assertTrue(FeedbackTable.queryAnswers(false).isEmpty())
        }
    }
}
