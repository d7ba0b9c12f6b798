/*
 * Starts LoaderIntroActivity with no intro pages and checks that it adds its IntroPagerFragment,
 * then finishes at once with result code 342.
 */
package com.pritelor.screen.intro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class LoaderIntroActivityTest {

    @Test
    fun withoutIntroPagesTheIntroEndsAtOnceWithItsResult() {
        val controller = Robolectric.buildActivity(LoaderIntroActivity::class.java).setup()
        Launcher.settle(500)
        val activity = controller.get()

        assertTrue(activity.supportFragmentManager.fragments.single() is IntroPagerFragment)
        assertTrue(activity.isFinishing)
        assertEquals(342, shadowOf(activity).resultCode)
        // Runs the remaining lifecycle steps so the activity is torn down.
        controller.pause().stop().destroy()
    }
}
