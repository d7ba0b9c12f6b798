package app.actions

import actions.api.Action
import actions.api.ActionRegistry
import actions.api.ActionTakeOver
import actions.api.ActionViewProvider
import actions.api.ActionViewStyle
import actions.api.view.ActionView
import android.app.Activity

/**
 * Falls back to a plain ActionView when no provider exists for the type or its view provider is
 * not an ActionViewProvider.
 */
fun ActionRegistry.createViewDefinition(style: ActionViewStyle, action: Action): ActionView {
    return getProvider(action.type)?.let {
        when(val viewProvider = it.getViewProvider()) {
            is ActionViewProvider -> viewProvider
            else -> null
        }
    }?.run {
        createView(action, style)
    } ?: ActionView(action, style)
}

fun ActionRegistry.canTakeOver(action: Action): Boolean {
    // False when there is no provider, no renderer, or the renderer is not an ActionTakeOver.
    return ((getProvider(action.type))?.getRenderer())?.let { renderer ->
        when (renderer) {
            is ActionTakeOver -> renderer.canRender(action)
            else -> null
        }
    } ?: false
}

fun ActionRegistry.takeOverIfPossible(activity: Activity, action: Action, callback: ((Action) -> Unit)): Boolean {
    // True only once render has been called.
    var isRendered = false
    getProvider(action.type)?.getRenderer()?.let { renderer ->

        when (renderer) {
            is ActionTakeOver -> renderer.let {
                if (it.canRender(action)) {
                    it.render(activity, action, callback)
                    isRendered = true
                }
            }
        }
    }
    return isRendered
}
