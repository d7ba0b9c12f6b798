/*
 * Adapts the reminder repository to an action executor; every result pairs a Reminder with a
 * state. Reminders the repository returns are Toggle. An object with no stored reminder gets a new
 * Reminder in the Unset state.
 */
package reminders.action.model

import actions.api.ActionExecutor
import app.info.ObjectIdentifier
import app.reminders.data.ReminderRepository
import io.reactivex.Observable
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxSingle
import reminders.action.ReminderActionState
import reminders.feature.data.model.Reminder

/**
 * The reminder actions of objects, read from the [ReminderRepository]: a reminder that is known
 * can be toggled, one that is not yet read is unset.
 */
open class ReminderActionViewAdapter(
    private val reminderRepository: ReminderRepository
) : ActionExecutor<ReminderActionModel> {

    /**
     * Every reminder the repository saves, as an action that can be toggled again.
     */
    override fun getResultStream(): Observable<ReminderActionModel> =
        reminderRepository.updates.map { toggleable(it) }

    /**
     * The action of an object whose reminder has not been read yet.
     */
    override fun execute(payload: ObjectIdentifier): ReminderActionModel =
        ReminderActionModel(Reminder(payload), ReminderActionState.Unset)

    /**
     * The repository's flow is collected into a list inside rxSingle, so the batch emits once, as
     * one list, after every reminder is read.
     */
    override fun executeAll(payloads: List<ObjectIdentifier>): Observable<List<ReminderActionModel>> =
        rxSingle { reminderRepository.getReminders(payloads).toList().map { toggleable(it) } }
            .toObservable()

    @Throws(InterruptedException::class)
    override fun executeSync(payload: ObjectIdentifier): ReminderActionModel = runBlocking {
        // runBlocking holds the calling thread until the repository answers; a null reminder falls
        // back to execute's Unset model.
        reminderRepository.getReminder(payload)?.let { toggleable(it) } ?: execute(payload)
    }

    private fun toggleable(reminder: Reminder) = ReminderActionModel(reminder, ReminderActionState.Toggle)
}
