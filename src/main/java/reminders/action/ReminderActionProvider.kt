/*
 * Wires the reminder action into the actions framework, building every collaborator from
 * RemindersComponent. The view provider, processor and executor are each created on first request
 * and the same instance is returned afterwards. The renderer is built anew on every getRenderer
 * call. The filter admits only reminder action models whose reminder is on.
 */
package reminders.action

import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewProvider
import android.content.Context
import app.reminders.RemindersComponent
import app.reminder.ui.ReminderActionUseCase
import reminders.action.model.ReminderActionModel
import reminders.action.model.ReminderActionViewAdapter
import app.reminder.view.ReminderActionViewFactory
import app.reminder.view.ToastActionHandler
import reminders.feature.data.model.ReminderStatus

open class ReminderActionProvider(
    private val context: Context,
    private val remindersComponent: RemindersComponent
) : ActionProvider<ReminderActionModel> {

    /**
     * The same ReminderType object that each ReminderActionModel reports as its type.
     */
    override val type: ActionType = ReminderType

    /**
     * Not stored: each call builds a new handler with freshly created config and semantics.
     */
    override fun getRenderer(): ActionTakeOverRender<ReminderActionModel> =
        ToastActionHandler(
            config = remindersComponent.getReminderActionConfig(),
            semantics = remindersComponent.getReminderSemantics()
        )

    /**
     * The context passed to the constructor is kept here for the factory, built on the first
     * getViewProvider call.
     */
    private val actionViewAdapter: ActionViewProvider<ReminderActionModel> by lazy {
        ReminderActionViewFactory(
            context = context,
            semantics = remindersComponent.getReminderSemantics()
        )
    }

    override fun getViewProvider(): ActionViewProvider<ReminderActionModel> = actionViewAdapter

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single use
     * case.
     */
    private val actionInvokeUseCase: ActionProcessor<ReminderActionModel> by lazy {
        ReminderActionUseCase(
            reminderUseCase = remindersComponent.getReminderUseCase(),
            config = remindersComponent.getReminderActionConfig(),
            semantics = remindersComponent.getReminderSemantics()
        )
    }

    override fun getProcessor(): ActionProcessor<ReminderActionModel> = actionInvokeUseCase

    /**
     * Used as the executor, backed by the reminder repository.
     */
    private val actionSource: ActionExecutor<ReminderActionModel> by lazy {
        ReminderActionViewAdapter(
            reminderRepository = remindersComponent.getReminderRepository()
        )
    }

    override fun getExecutor(): ActionExecutor<ReminderActionModel> = actionSource

    /**
     * A reminder action is active while its reminder is on.
     */
    override fun getFilter(): ActionFilter = ActionFilter(ReminderType) {
        // Other model types, and reminders in any other status, disabled included, are rejected.
        it is ReminderActionModel && it.reminder.status == ReminderStatus.ReminderOn
    }
}
