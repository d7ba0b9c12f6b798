/*
 * Wraps the local reminder store, arming or cancelling notification alarms whenever a reminder is
 * saved and broadcasting each saved reminder to listeners. Reads go straight to the local source.
 * setReminder saves first, launches the alarm work in the injected scope, and then emits the saved
 * value on a buffered broadcast channel. The updates property exposes that channel as an Rx
 * Observable.
 */
package app.reminders.data

import app.info.ObjectIdentifier
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.rx2.asObservable
import reminders.data.local.ReminderRepository as LocalReminderSource
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import reminders.notification.AlarmScheduler as ReminderService

open class ReminderRepository(
        private val localSource: LocalReminderSource,
        private val reminderService: ReminderService,
        private val coroutineScope: CoroutineScope)
{
    /**
     * A subscriber only gets reminders sent after it subscribes, and a value sent while there are
     * no subscribers is dropped.
     */
    private val onReminderChange = BroadcastChannel<Reminder>(Channel.BUFFERED)
    /**
     * Each read builds a new Observable, and each subscription opens its own channel subscription.
     */
    open val updates: Observable<Reminder> get() = onReminderChange.asFlow().asObservable()

    /**
     * @return a Flow of Reminders
     * */
    open fun getReminders(objectIdentifiers: List<ObjectIdentifier>?): Flow<Reminder> {
        return localSource.observeReminders(objectIdentifiers)
    }

    /**
     * @param linkedObject object ID & type
     * @return Reminder, or null if one doesn't exist matching objectId / objectType
     * */
    open suspend fun getReminder(linkedObject: ObjectIdentifier): Reminder? {
        return localSource.findReminder(linkedObject)
    }

    /**
     * Saves the reminder and arms/cancels an alarm based on its status.
     *
     * @return persisted reminder
     * */
    open suspend fun setReminder(reminder: Reminder): Reminder {
        return localSource.saveReminder(reminder).also {
            // Launched but not awaited, so setReminder can return before alarms are scheduled or
            // cancelled. Failures inside go to the scope, not to the caller.
            coroutineScope.launch {
                // Sessions are looked up by the linked object's id only.
                val sessionList = localSource.loadSessions(listOf(reminder.objectIdentifier.id))

                // Decided by the status of the reminder passed in, not the one returned by
                // saveReminder. Any status other than ReminderOn cancels alarms, including
                // ReminderOff, ReminderDisabled and null.
                if (reminder.status == ReminderStatus.ReminderOn) {
                    reminderService.scheduleAlarms(sessionList)
                } else {
                    reminderService.cancelAlarms(sessionList)
                }
            }

            // Sent after the launch starts, so listeners may see the change before its alarms are
            // updated. send can suspend this call while the buffer is full.
            onReminderChange.send(it)
        }
    }
}
