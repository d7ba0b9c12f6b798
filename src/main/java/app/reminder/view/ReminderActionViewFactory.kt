/*
 * Turns a reminder action model into an ActionView, choosing the builder and whether an icon
 * definition is attached from the action's state and the reminder's status. createView checks
 * states in a fixed order: an error with no status goes to the element factory, and loading gets
 * no definition. Every other state gets the ViewDefinitionStyle built by buildIconModel. That
 * style is picked by status and supplies the icon, a label from semantics, and the active and
 * enabled flags.
 */
package app.reminder.view

import android.content.Context
import actions.api.ActionViewProvider
import actions.api.ActionViewStyle
import actions.api.view.ActionFactory
import actions.api.view.ActionView
import actions.api.view.ViewDefinitionStyle
import actions.api.view.element.ActionViewFactory
import app.reminders.R
import reminders.action.ReminderActionState
import reminders.action.model.ReminderActionModel
import reminders.feature.data.model.ReminderStatus
import reminders.semantics.ReminderSemantics

/**
 * This factory will look at the current state to apply appropriate [ViewDefinitionStyle].
 */
open class ReminderActionViewFactory(
        private val context: Context,
        private val semantics: ReminderSemantics,
        private val factory: ActionFactory = ActionFactory.create()
) : ActionViewProvider<ReminderActionModel> {

    override fun createView(action: ReminderActionModel, actionViewStyle: ActionViewStyle): ActionView {
        // Checked first. An error on a reminder that has a status does not return here; it falls
        // through to the icon-based views below. This path uses the static element factory, not
        // the injected one.
        if (action.state is ReminderActionState.Error && action.reminder.status == null) {
            return ActionViewFactory.createActionView(
                    action = action,
                    actionViewStyle = actionViewStyle
            )
        }

        // Loading shows no icon or label, because the view is built from the action and style
        // alone.
        if (action.state == ReminderActionState.Loading) {
            return factory.createActionView(
                    action = action,
                    style = actionViewStyle
            )
        }

        val viewDefinition = buildIconModel(action)
        // Unset gets the definition without the context. Any other remaining state, such as
        // Success or an Error whose reminder has a status, also passes the context.
        return if (action.state is ReminderActionState.Unset) {
            factory.createActionView(
                    action = action,
                    style = actionViewStyle,
                    viewDefinition = viewDefinition
            )
        } else {
            factory.createActionView(
                    action = action,
                    style = actionViewStyle,
                    viewDefinition = viewDefinition,
                    context = context
            )
        }
    }

    /**
     * Open so subclasses can change icons or labels. It is reached only after the
     * error-without-status and loading cases are ruled out.
     */
    protected open fun buildIconModel(action: ReminderActionModel): ViewDefinitionStyle {
        // If ReminderStatus is not set or is disabled, return disabled model.
        return when (action.reminder.status) {
            ReminderStatus.ReminderOn -> ViewDefinitionStyle(
                    icon = R.drawable.ic_reminder_on,
                    label = semantics.getOnLabel(),
                    active = true,
                    enabled = true
            )
            // The off state still reports active as true; only disabled or null sets it to false.
            ReminderStatus.ReminderOff -> ViewDefinitionStyle(
                    icon = R.drawable.ic_reminder_off,
                    label = semantics.getOffLabel(),
                    active = true,
                    enabled = true
            )
            // Both flags are false here, unlike in the on and off branches, so the view is shown
            // as inactive and not enabled.
            ReminderStatus.ReminderDisabled, null -> ViewDefinitionStyle(
                    icon = R.drawable.ic_reminder_disabled,
                    label = semantics.getDisabledMessage(),
                    active = false,
                    enabled = false
            )
        }
    }
}
