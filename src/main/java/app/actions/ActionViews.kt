/*
 * Registry extensions that route an action to its type's provider, either to build a view or to
 * hand rendering to an ActionTakeOverRender. A type with no provider, or a provider object of
 * another kind, leads to a fallback.
 */
package app.actions

import actions.api.ActionModel
import actions.api.ActionRegistry
import actions.api.ActionTakeOverRender
import actions.api.ActionViewProvider
import actions.api.ActionViewStyle
import actions.api.view.ActionView
import android.app.Activity

/**
 * Falls back to ActionView(action, style) when there is no provider or its view provider is not an
 * ActionViewProvider.
 */
fun ActionRegistry.createViewDefinition(style: ActionViewStyle, action: ActionModel): ActionView {
    return getProvider(action.type)?.let {
        when(val viewProvider = it.getViewProvider()) {
            is ActionViewProvider -> @Suppress("UNCHECKED_CAST") (viewProvider as ActionViewProvider<ActionModel>)
            else -> null
        }
    }?.run {
        createView(action, style)
    } ?: ActionView(action, style)
}

/**
 * Asks the renderer without rendering; a missing or non-takeover renderer gives false.
 */
fun ActionRegistry.canTakeOver(action: ActionModel): Boolean {
    return ((getProvider(action.type))?.getRenderer())?.let { renderer ->
        when (renderer) {
            is ActionTakeOverRender -> @Suppress("UNCHECKED_CAST") (renderer as ActionTakeOverRender<ActionModel>).canRender(action)
            else -> null
        }
    } ?: false
}

/**
 * Returns true only if the renderer accepted the action and render was called; the callback is
 * passed to render and not invoked here.
 */
fun ActionRegistry.takeOverIfPossible(activity: Activity, action: ActionModel, callback: ((ActionModel) -> Unit)): Boolean {
    var isRendered = false
    getProvider(action.type)?.getRenderer()?.let { renderer ->

        when (renderer) {
            is ActionTakeOverRender -> @Suppress("UNCHECKED_CAST") (renderer as ActionTakeOverRender<ActionModel>).let {
                if (it.canRender(action)) {
                    it.render(activity, action, callback)
                    isRendered = true
                }
            }
        }
    }
    return isRendered
}
