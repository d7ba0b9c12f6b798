/*
 * Registers itself as the contact me app component, with a default screen component for the
 * product. Every provider it returns hands out one shared service.
 */
package app.contactme

import android.content.Context
import app.contactme.view.ContactMeScreenComponent
import app.contactme.view.DefaultContactMeScreenComponent
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.ticket.BarcodeContract
import app.info.ProductBase
import com.selbero.azimov.R
import contactme.data.ContactMeService
import contactme.provider.ContactMeProvider

/**
 * The contact me module: registered on the product with the service that sends the requests,
 * which [serviceFactory] builds on first use (so the app components it reads are looked up then).
 * It is its own app component, and the contact request screen is its screen component.
 */
open class ContactMeComponent(
    private val context: Context,
    private val product: ProductBase,
    private val serviceFactory: () -> ContactMeService
) : Module, ContactMeAppComponent {

    override val identifier: String = "contactme"

    /**
     * Read from string resources when the component is constructed, so the context must be usable
     * then.
     */
    override val version: String = context.getString(R.string.contactme_version)

    /**
     * A Kotlin lazy is synchronized by default, so concurrent first calls still build a single
     * service.
     */
    private val service: ContactMeService by lazy { serviceFactory() }

    /**
     * Builds a new provider object on every call, but all of them return the same lazily built
     * service.
     */
    override fun contactMeRepository(): ContactMeProvider = object : ContactMeProvider {
        override fun service(): ContactMeService = service
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> =
        arrayOf(ComponentBundle(ContactMeAppComponent::class, this))

    override fun getScreenComponents(): Array<ComponentBundle<out BarcodeContract>> =
        arrayOf(ComponentBundle(ContactMeScreenComponent::class, DefaultContactMeScreenComponent(product)))
}
