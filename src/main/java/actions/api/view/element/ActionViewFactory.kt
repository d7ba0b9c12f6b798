/*
 * Builds an ActionView marked generic for any action model and style.
 */
package actions.api.view.element

import actions.api.ActionModel
import actions.api.ActionViewStyle
import actions.api.view.ActionView

object ActionViewFactory {
    fun createActionView(action: ActionModel, actionViewStyle: ActionViewStyle): ActionView {
        return ActionView(action, actionViewStyle, generic = true)
    }
}
