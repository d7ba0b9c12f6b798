/*
 * Handles reminder actions that reach the Success state by showing the state's message, if there
 * is one, and then handing the action back through the callback. canRender gates on Success, and
 * render repeats that check before calling showToast. Other states therefore do nothing beyond the
 * interface's default render.
 */
package app.reminder.view

import android.app.Activity
import actions.api.ActionTakeOver
import app.reminder.ui.ReminderActionConfig
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder
import reminders.action.ReminderActionState
import reminders.action.model.ReminderActionModel
import reminders.semantics.ReminderSemantics

open class ToastActionHandler(
    config: ReminderActionConfig,
    semantics: ReminderSemantics
) : ActionTakeOver<ReminderActionModel> {

    override fun canRender(action: ReminderActionModel): Boolean {
        return action.state is ReminderActionState.Success
    }

    override fun render(
        activity: Activity,
        action: ReminderActionModel,
        callback: (ReminderActionModel) -> Unit
    ) {
        // The interface's default render runs before the message is shown.
        super.render(activity, action, callback)
        action.state.apply {
            if (this is ReminderActionState.Success) {
                showToast(action, this, callback)
            }
        }
    }

    protected open fun showToast(
        action: ReminderActionModel,
        state: ReminderActionState.Success,
        callback: (ReminderActionModel) -> Unit
    ) {
        // A null or empty message shows nothing, but the callback below still runs.
        if (state.message.isNullOrEmpty().not()) {
            MessageFactory.create()
                .setMessage(state.message)
                .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                .show()
        }

        // Called whether or not a message was shown, so the caller learns the action was handled.
        callback(action)
    }
}
