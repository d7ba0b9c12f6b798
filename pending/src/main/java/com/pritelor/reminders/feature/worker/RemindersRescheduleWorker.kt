package com.pritelor.reminders.feature.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.info.ProductBase
import app.reminders.ReminderComponent

class RemindersRescheduleWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    /**
     * Loads every reminder id, their sessions, and hands those sessions to the reminder service to
     * reschedule; this always reports success.
     */
    override suspend fun doWork(): Result {
        val component = ProductBase.getInstance().getModule(ReminderComponent::class.java)

        val remindersSource = component.createRemindersSource()

        val reminderIds = remindersSource.loadIds()

        val sessions = remindersSource.loadSessions(reminderIds)

        component.createReminderService().reschedule(sessions)

        return Result.success()
    }
}
