/*
 * Registers the reminders component's action provider with the product's action component during
 * initialization, and does nothing when no action component can be resolved.
 */
package app.reminders

import app.core.ComponentInitializer
import app.core.model.Product

class ActionComponentBinder(
    private val product: Product
) : ComponentInitializer<RemindersComponent>() {

    override fun initialize(component: RemindersComponent) {
        with(RemindersModule) { product.actionComponent }?.let { actionComponent ->
            actionComponent.registry.register(
                component.getReminderActionProvider()
            )
        }
    }

}
