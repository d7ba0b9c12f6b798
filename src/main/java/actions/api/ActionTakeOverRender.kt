/*
 * Decides whether an action can be rendered; by default, render does nothing.
 */
package actions.api

import android.app.Activity

interface ActionTakeOverRender<T : ActionModel> {
    fun canRender(action: T): Boolean
    fun render(activity: Activity, action: T, callback: (action: T) -> Unit) {}
}
