/*
 * Supplies the action feature's shared ActionRegistry and builds use cases and a theme on top of
 * it. The registry is created once, on first access, and each getter returns a new use case
 * wrapping that same registry, so all use cases see one set of registrations.
 */
package app.actions

import actions.api.ActionRegistry
import actions.api.view.ActionResources
import actions.usecase.ActionDefaultUseCase
import actions.usecase.ActionExecutionUseCase
import actions.usecase.ActionLoadUseCase
import actions.usecase.ActionReactiveUseCase
import app.core.AppComponent
import com.pritelor.actions.integration.view.ActionViewColors

open class ActionComponent : AppComponent {

    /**
     * Does nothing; registry contents are added by ActionLazyInit's block.
     */
    override fun init() {
    }

    open val registry: ActionRegistry by lazy {
        ActionRegistry()
    }

    open fun getActionReactiveUseCase(): ActionReactiveUseCase{
        return ActionReactiveUseCase(registry)
    }

    open fun getActionLoadUseCase(): ActionLoadUseCase{
        return ActionLoadUseCase(registry)
    }

    open fun getActionInvocationUseCase(): ActionExecutionUseCase{
        return ActionExecutionUseCase(registry)
    }

    open fun getActionDefaultUseCase(): ActionDefaultUseCase{
        return ActionDefaultUseCase(registry)
    }

    open fun getTheme(): ActionResources {
        return ActionViewColors()
    }
}
