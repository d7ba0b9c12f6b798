/*
 * Checks that tapping the snackbar action of a rationale calls back once with true. The test hosts
 * an empty fragment in a plain FragmentActivity, shows the rationale on that fragment, runs the
 * main looper so the snackbar is shown, then clicks its action view.
 */
package com.selbero.azimov.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RationaleSnackbarTest {

    /**
     * A bare fragment whose only job is to give the rationale a view to attach its snackbar to.
     */
    class Screen : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    @Test
    fun tappingTheActionReportsTheRationaleAccepted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Screen()
        // commitNow attaches the fragment and builds its view at once, before showRationale needs
        // it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val results = mutableListOf<Boolean>()

        RationaleSnackbar().showRationale("Location lets the map find you", fragment) { results.add(it) }
        // Showing the snackbar is posted to the main looper, so it must be idled before the action
        // view exists.
        ShadowLooper.idleMainLooper()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val action = content.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!
        action.performClick()
        assertEquals(listOf(true), results)
    }
}
