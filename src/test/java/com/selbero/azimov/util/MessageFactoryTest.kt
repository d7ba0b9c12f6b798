/*
 * Checks that MessageFactory builds a message only for an Activity, and that a message built that
 * way reports it was shown.
 */
package com.selbero.azimov.util

import android.app.Activity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageFactoryTest {

    @Test
    fun messagesShowOverAnActivityAndNeedOne() {
        // An application context is not an Activity, so create returns null.
        assertNull(MessageFactory.create(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An AppCompat theme is set on the activity before the message is built from it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val shown = MessageFactory.create(activity)!!
            .setMessage("Saved")
            .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
            .setAction("Undo", null)
            .show()
        // show() is expected to return true for a message built over a themed activity.
        assertTrue(shown)
    }
}
