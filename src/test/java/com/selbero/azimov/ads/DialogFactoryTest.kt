/*
 * Checks that DialogFactory shows its dialogs only over the activity that last resumed it, and
 * that a confirmed dialog reports back on the EventBus. The static show methods need a resumed
 * factory. Each show is followed by idling the main looper, so the fragment transaction that adds
 * the dialog runs before the test looks at it. An Events subscriber is put on the bus only around
 * the button click, so it records just the events that click posts.
 */
package com.selbero.azimov.ads

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.dialogs.ConfirmDialogFragment
import com.selbero.azimov.events.DialogEvent
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogFactoryTest {

    /**
     * An Otto subscriber that collects every DialogEvent posted while it is registered, in order.
     */
    class Events {
        val seen = mutableListOf<DialogEvent>()

        @Subscribe
        fun onDialog(event: DialogEvent) {
            seen += event
        }
    }

    @Test
    fun confirmingTheLogoutDialogPostsTheLogoutAction() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Resuming makes this activity the one the static show calls use. Without it the logout
        // dialog would have nowhere to attach.
        DialogFactory(activity).resume()

        DialogFactory.showLogout(true)
        shadowOf(Looper.getMainLooper()).idle()

        // The logout confirmation is added under the "confirm_dialog" tag as a
        // ConfirmDialogFragment, and its dialog is an AlertDialog.
        val fragment = activity.supportFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment
        val dialog = fragment.dialog as AlertDialog
        val events = Events()
        EventBus.register(events)
        // The unregister sits in finally because the EventBus outlives the test. A failing click
        // must not leave this subscriber receiving later tests' events.
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            EventBus.unregister(events)
        }

        // Exactly one event is expected. It carries both the button pressed and the action the
        // dialog was shown for.
        assertEquals(1, events.seen.size)
        assertEquals(DialogEvent.Button.POSITIVE, events.seen[0].button)
        assertEquals(DialogFactory.Action.LOGOUT, events.seen[0].action)
        assertEquals(activity.getString(StringResourceIds.logout_switch_events),
            shadowOf(dialog).message.toString())
    }

    @Test
    fun dialogsShowOnlyOverTheResumedActivity() {
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val firstFactory = DialogFactory(first)
        firstFactory.resume()

        // A pause of an activity that is not in front leaves the resumed one in place.
        DialogFactory(second).pause()
        val shown = DialogFactory.showProgressDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown.isAdded)
        assertTrue(shown.dialog!!.isShowing)

        // Once the resumed activity pauses, no factory is resumed. A new dialog is then never
        // added, even after the looper idles.
        firstFactory.pause()
        val notShown = DialogFactory.createDialog("Saving", 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(notShown.isAdded)
    }
}
