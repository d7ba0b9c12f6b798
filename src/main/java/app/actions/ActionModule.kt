/*
 * Declares the "action" module, with its version read from a string resource, and exposes one
 * ComponentBundle pairing ActionComponent with a default ActionLazyInit.
 */
package app.actions

import android.content.Context
import app.actions.R
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module

class ActionModule(context: Context) : Module {

    override val identifier: String = "action"

    override val version: String = context.getString(R.string.action_runtime_version)

    /**
     * Built lazily, so one component instance is created and the same array is returned on every
     * call.
     */
    private val _appComponents: Array<ComponentBundle<out AppComponent>> by lazy {
        arrayOf(
            ComponentBundle(
                type = ActionComponent::class,
                component = ActionComponent(),
                initializer = ActionLazyInit()
            )
        )
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = this._appComponents
}
