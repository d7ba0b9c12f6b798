/*
 * Boot receiver that enqueues a one-time RemindersRescheduleWorker once the device finishes
 * booting.
 */
package com.pritelor.reminders.feature.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.pritelor.reminders.feature.worker.RemindersRescheduleWorker

/**
 * A reboot clears the alarms: after BOOT_COMPLETED the reminders' alarms are set again by
 * RemindersRescheduleWorker.
 */
class RemindersBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Other actions and a null intent are ignored.
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            // WorkManager keeps the request and runs it after onReceive returns; each boot
            // enqueues a new request.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(RemindersRescheduleWorker::class.java))
        }
    }
}
