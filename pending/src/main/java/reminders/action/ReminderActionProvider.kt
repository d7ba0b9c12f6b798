package reminders.action

import actions.api.ActionInvokeUseCase
import actions.api.ActionProvider
import actions.api.ActionSource
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewAdapter
import android.content.Context
import reminders.RemindersComponent
import app.reminder.ui.ReminderActionUseCase
import reminders.action.model.ReminderActionModel
import reminders.action.model.ReminderActionViewAdapter
import app.reminder.view.ReminderActionViewFactory
import app.reminder.view.ToastActionHandler

/**
 * Open so the component wiring can be overridden; all collaborators come from the component.
 */
open class ReminderActionProvider(
    private val context: Context,
    private val remindersComponent: RemindersComponent
) : ActionProvider<ReminderActionModel> {

    override val type: ActionType = ReminderType

    /**
     * A getter, not a stored value: each read builds a new handler with freshly created config and
     * semantics.
     */
    override val actionTakeOverRender: ActionTakeOverRender<ReminderActionModel>?
        get() = ToastActionHandler(
            config = remindersComponent.createReminderActionConfig(),
            semantics = remindersComponent.createReminderSemantics()
        )

    /**
     * Built once on first use; the semantics are created separately from those in the other
     * adapters.
     */
    override val actionViewAdapter: ActionViewAdapter<ReminderActionModel> by lazy {
        ReminderActionViewFactory(
            context = context,
            reminderSemantics = remindersComponent.createReminderSemantics()
        )
    }

    /**
     * Lazily built once; shares no config or semantics instances with the take-over render.
     */
    override val actionInvokeUseCase: ActionInvokeUseCase<ReminderActionModel> by lazy {
        ReminderActionUseCase(
            reminderUseCase = remindersComponent.createReminderUseCase(),
            config = remindersComponent.createReminderActionConfig(),
            semantics = remindersComponent.createReminderSemantics()
        )
    }

    /**
     * Lazy, so the repository is only read from the component when the source is first requested.
     */
    override val actionSource: ActionSource<ReminderActionModel> by lazy {
        ReminderActionViewAdapter(
            reminderRepository = remindersComponent.reminderRepository
        )
    }
}
