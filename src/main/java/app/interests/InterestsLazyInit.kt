/*
 * Registers the interests action provider with the action component's registry when the interests
 * component is initialized, and logs instead of throwing when the action component cannot be
 * obtained.
 */
package app.interests

import app.actions.ActionComponent
import android.content.Context
import app.core.ComponentInitializer
import app.info.ProductBase
import com.selbero.azimov.util.Logger

class InterestsLazyInit(context: Context, private val product: ProductBase) : ComponentInitializer<InterestsComponent>() {
    override fun initialize(component: InterestsComponent) {
        // Register the action with the ActionComponent
        try {
            // The receiver chain is evaluated before the argument, so no provider is created if
            // getModule throws; a ClassNotFoundException is logged without its exception, and
            // other exception types propagate.
            product
                .getModule(ActionComponent::class.java)
                .registry
                .register(
                    component
                        .createInterestActionProvider(),
                )
        } catch (e: IllegalArgumentException) {
            Logger.logException("InterestsLazyInit", "Error getting ActionComponent", e)
        } catch (e: ClassNotFoundException) {
            Logger.log("InterestsLazyInit", "Unable to register interests with the ActionComponent")
        }
    }

    companion object
}
