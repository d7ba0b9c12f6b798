/*
 * Turns a reminder action into a stream of states, exposed as an RxJava Observable built from a
 * coroutine flow. Actions that need no work emit once and end, with Error and Success reset to
 * Toggle. Every other action emits Loading, then the result of advancing the reminder through
 * ReminderUseCase. That result's state comes from comparing the old and new reminder.
 */
package app.reminder.ui

import actions.api.ActionProcessor
import io.reactivex.Observable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable
import reminders.action.ReminderActionState
import reminders.action.model.ReminderActionModel
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import com.pritelor.reminders.feature.domain.ReminderUseCase
import reminders.exception.ReminderException
import reminders.semantics.ReminderSemantics

open class ReminderActionUseCase(
    private val reminderUseCase: ReminderUseCase,
    private val config: ReminderActionConfig,
    private val semantics: ReminderSemantics
) : ActionProcessor<ReminderActionModel> {

    override fun process(action: ReminderActionModel): Observable<ReminderActionModel> = flow {

        // Unset, disabled, error and success states are emitted without updating the reminder
        when {
            action.state is ReminderActionState.Unset -> action
            // Checked after Unset, so a disabled reminder passes through unchanged in any state,
            // and a disabled Error or Success is not reset to Toggle.
            action.reminder.status == ReminderStatus.ReminderDisabled -> action

            (action.state is ReminderActionState.Error) -> action.copy(
                state = ReminderActionState.Toggle
            )

            (action.state is ReminderActionState.Success) -> action.copy(
                state = ReminderActionState.Toggle
            )

            else -> null
        }?.let {

            emit(it)
            // Ends the flow after the single emission, so these cases never show Loading.
            return@flow
        }

        emit(action.copy(state = ReminderActionState.Loading))

        emit(updateReminder(action))
    }.asObservable()

    protected open suspend fun updateReminder(action: ReminderActionModel): ReminderActionModel {

        // A ReminderException becomes an Error state and stays in the stream; any other exception
        // propagates to the Observable.
        return try {

            val newReminder = reminderUseCase.updateToNextValue(action.reminder)

            action.copy(
                reminder = newReminder,
                state = reminderState(action.reminder, newReminder)
            )
        } catch (e: ReminderException) {

            action.copy(state = ReminderActionState.Error(e))
        }
    }

    @Suppress("TooGenericExceptionThrown")
    protected open fun reminderState(previousReminder: Reminder, newReminder: Reminder): ReminderActionState {

        // An update that returns an equal reminder counts as a failure.
        if (previousReminder == newReminder) {
            return ReminderActionState.Error(ReminderException())
        }

        (when (newReminder.status) {
            // With a configured timeframe of 5, the message is built from the string "5".
            ReminderStatus.ReminderOn ->
                semantics.successMessage(
                    config.defaultTimeframe.toString()
                )

            // An off reminder succeeds with an empty message; any other status falls through to
            // the Error below.
            ReminderStatus.ReminderOff -> ""

            else -> null

        })?.let {
            return ReminderActionState.Success(it)
        }

        return ReminderActionState.Error(ReminderException())
    }
}
