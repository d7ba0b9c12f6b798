/*
 * Pairs a reminder with its action state; the use case moves an action forward by copying it.
 */
package reminders.action.model

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import reminders.action.ReminderActionState
import reminders.action.ReminderType
import reminders.feature.data.model.Reminder

data class ReminderActionModel(
    val reminder: Reminder,
    val state: ReminderActionState
) : ActionModel {

    /**
     * Initialized on construction, so copy() with another reminder takes that reminder's
     * identifier.
     */
    override val payload: ObjectIdentifier = reminder.objectIdentifier

    override val type: ActionType = ReminderType
}
