/*
 * States a reminder action moves through; Success carries an optional message and Error an
 * optional cause.
 */
package reminders.action

sealed class ReminderActionState {
    object Loading : ReminderActionState()
    object Toggle : ReminderActionState()
    object Unset : ReminderActionState()
    data class Success(val message: String?) : ReminderActionState()
    data class Error(val reason: Throwable?) : ReminderActionState()
}
