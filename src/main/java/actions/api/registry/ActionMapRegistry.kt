/*
 * An Identifiable store holding one action model per action type, replaced through setActions.
 */
package actions.api.registry

import actions.api.ActionModel
import actions.api.ActionType
import app.info.Identifiable

interface ActionMapRegistry : Identifiable {

    fun setActions(actionMap: Map<ActionType, ActionModel>): ActionMapRegistry

    fun getActions(): Map<ActionType, ActionModel>
}
