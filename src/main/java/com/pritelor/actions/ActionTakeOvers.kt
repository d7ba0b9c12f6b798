package com.pritelor.actions

import actions.api.ActionModel
import actions.api.ActionRegistry
import android.app.Activity
import app.actions.takeOverIfPossible

/**
 * Lets the provider of [action] in [registry] take over the screen for it when its renderer can
 * (see [app.actions.takeOverIfPossible]); true when it did, and [callback] gets the action back.
 */
fun takeOverIfPossible(
    registry: ActionRegistry,
    activity: Activity,
    action: ActionModel,
    callback: (ActionModel) -> Unit
): Boolean = registry.takeOverIfPossible(activity, action, callback)
