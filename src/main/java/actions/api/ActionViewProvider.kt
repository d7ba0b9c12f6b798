package actions.api

import actions.api.view.ActionView

/**
 * Creates views for actions
 */
interface ActionViewProvider<T : ActionModel> {
    /**
     * The style selects the icon, small or large presentation.
     */
    fun createView(action: T, actionViewStyle: ActionViewStyle): ActionView
}
