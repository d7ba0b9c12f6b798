/*
 * Airship notification listener that logs posted notifications. On a tap it reads the push
 * bundle's deeplink, starts a VIEW intent for it and returns whether it handled the open.
 * Dismissals are ignored.
 */
package com.pritelor.push.urbanairship

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener

/**
 * Opens the "deeplink" of a tapped notification with the context given at creation; a
 * notification without one is left to Airship, which launches the app and runs its actions.
 */
class UANotificationListener(private val context: Context) : NotificationListener {

    companion object {
        /**
         * Log tag for this listener's debug output.
         */
        private const val TAG = "UANotificationListener"
    }

    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        Logger.debug(TAG, "onNotificationPosted: ${notificationInfo.notificationId}")
    }

    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
        // Read from the push's extras; null when the push carries no such key.
        val deepLink = notificationInfo.message.pushBundle.getString("deeplink")
        if (!AppUtils.hasText(deepLink)) {
            // Returning false marks the open as not handled here.
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
        // The application context starts the activity, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Returning true tells Airship the open is handled, so it launches nothing itself.
        return true
    }

    /**
     * A dismissed notification needs no action.
     */
    override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
    }
}
