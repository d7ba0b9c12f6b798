/*
 * Prepares an ActionComponent: registers a view of its theme with ActionFactory, then runs the
 * caller's block, empty by default, on its registry.
 */
package app.actions

import actions.api.ActionRegistry
import actions.api.view.ActionFactory
import app.core.LazyInitializer
import com.pritelor.actions.integration.view.ActionResourcesView

class ActionLazyInit(private val block: (ActionRegistry.() -> Unit) = {}) : LazyInitializer<ActionComponent>() {

    override fun run(component: ActionComponent) {
        ActionFactory.views.register(ActionResourcesView(component.getTheme()))
        component.registry.block()
    }
}
