/*
 * Single action type named "reminder", reported by both the provider and the model.
 */
package reminders.action

import actions.api.ActionType

object ReminderType : ActionType {

    private var typeName: String = "reminder"

    public override val name: String
        get() = typeName
}
