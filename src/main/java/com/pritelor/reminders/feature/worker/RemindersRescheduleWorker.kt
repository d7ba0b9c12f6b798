/*
 * Background job that loads every stored reminder id, loads the sessions for those ids from the
 * reminders source and hands them to the reminder service to schedule alarms. It reports success
 * once scheduling returns.
 */
package com.pritelor.reminders.feature.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.info.ProductBase
import app.reminders.RemindersComponent

class RemindersRescheduleWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        val component = ProductBase.getInstance().getModule(RemindersComponent::class.java)

        val remindersSource = component.getRemindersSource()

        val reminderIds = remindersSource.loadIds()

        val sessions = remindersSource.loadSessions(reminderIds)

        component.getReminderService().scheduleAlarms(sessions)

        return Result.success()
    }
}
