package com.selbero.azimov.ads

import android.app.Activity
import android.content.Intent
import com.squareup.otto.Subscribe
import com.selbero.azimov.Loader
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.callbacks.Lifecycle
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.multievent.SelectorLauncher
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.MessageFactory
import java.lang.ref.WeakReference

/**
 * Lifecycle helper that handles the global logout action for an activity
 */
open class ActivityLogoutHandler
    (activity: Activity) : Lifecycle {

    /**
     * Reference to the activity
     */
    private val activityRef = WeakReference(activity)

    // Attach to the event bus
    override fun onStart() {
        // Registered only while started, so a stopped activity never reacts to a logout.
        EventBus.register(this);
    }

    // Detach from the event bus
    override fun onStop() {
        EventBus.unregister(this);
    }

    /**
     * Handle the logout action
     */
    @Subscribe
    open fun onAtttendeeLogout(attendeeLogout: AttendeeManager.SyncFlags) {
        handleAttendeeLogout(attendeeLogout)
    }

    /**
     * React to the attendee logout
     */
    protected open fun handleAttendeeLogout(attendeeLogout: AttendeeManager.SyncFlags) {

        // Optional reference to the activity.
        val activity = activityRef.get() ?: return

        // A sync is needed: open the selector home
        if (attendeeLogout.needsSync) {
            SelectorLauncher(activity).openHome()
        } else if (attendeeLogout.needsLogin) {

            // A login is needed: restart from the loader
            val intent = Intent(activity, Loader.getLaunchActivityClass())
            // Clearing the task drops the whole back stack, so the user cannot go back into
            // logged-in screens.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }

        // Confirm the logout
        MessageFactory
            .forActivity(activity)
            ?.setMessage(StringResourceIds.logout_successful)
            ?.show();
    }

}
