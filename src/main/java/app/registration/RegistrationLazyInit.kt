/*
 * Connects a registration component to the product. It registers the component's action provider
 * with the product's action registry when that registry exists. It then starts a listener that
 * turns the repository's registrations into push tags through the product's tag service.
 */
package app.registration

import app.actions.ActionComponent
import app.core.LazyInitializer
import app.core.ext.get
import app.core.model.Product
import app.ticket.status.RegistrationPushTagListener
import com.selbero.azimov.util.Logger
import push.PushAppComponent

/**
 * Hooks registrations into the product: the registration action joins the action registry, and
 * the attendee's registrations are kept as push tags.
 */
open class RegistrationLazyInit(
    private val product: Product
) : LazyInitializer<RegistrationComponent>() {

    override fun run(component: RegistrationComponent) {
        // Without the action framework the module runs without its action instead of failing.
        try {
            product[ActionComponent::class].registry.register(component.getRegistrationActionProvider())
        } catch (e: IllegalArgumentException) {
            Logger.d(LOG_TAG, "Error getting ActionComponent", e)
        }

        // The push component lookup sits outside the try, so a missing push component is not
        // caught here.
        RegistrationPushTagListener(
            component.getRegistrationRepository(),
            product[PushAppComponent::class].getTagService()
        ).start()
    }

    private companion object {
        const val LOG_TAG = "RegistrationModule"
    }
}
