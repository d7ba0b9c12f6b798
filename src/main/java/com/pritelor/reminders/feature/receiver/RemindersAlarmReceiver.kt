/*
 * Handles a fired reminder alarm broadcast. It reads the request code, title, subtitle and
 * deeplink extras, posts a notification through NotificationHelper, then calls countReminders on
 * the reminders source with the same request code. Exceptions from either step are caught and
 * logged instead of propagating.
 */
package com.pritelor.reminders.feature.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.info.ProductBase
import app.reminders.RemindersComponent
import reminders.notification.NotificationHelper
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.runBlocking

class RemindersAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val bundle = intent?.extras
            // Missing extras or a null intent give 0, which is then used both as the notification
            // request code and as the countReminders argument.
            val requestCode = bundle?.getInt("requestCode") ?: 0

            val title = bundle?.getString("title") ?: "Reminder"

            val message = bundle?.getString("subtitle") ?: ""
            val deeplink = bundle?.getString("deeplink") ?: ""

            val deeplinkUri = Uri.parse(deeplink)

            context?.let {
                NotificationHelper.showNotification(
                    it, requestCode, title, message, deeplinkUri
                )
            }

            // runBlocking holds onReceive's thread until countReminders finishes, and this runs
            // only after the notification has been posted.
            runBlocking {
                val provider = ProductBase.getInstance()
                val source = provider.getModule(RemindersComponent::class.java).getRemindersSource()
                source.countReminders(requestCode)
            }
        } catch (e: Exception) {
            Logger.error("RemindersAlarmReceiver", e.toString())
        }
    }

    companion object
}
