package app.login.view

import app.login.LoginComponent
import app.core.ext.ProductComponents
import app.core.model.Product

/**
 * The [AttendeeLookup] is used to retrieve a [LoginComponent] instance from the [Product] singleton.
 *
 * This method is intended to be used with a Kotlin method reference to close over the [Product].
 */
internal object AttendeeLookup : () -> LoginComponent {
    /**
     * Resolved on every call rather than cached, so each call reflects the current Product
     * instance.
     */
    override fun invoke(): LoginComponent =
        ProductComponents.getAppComponent(Product.getInstance(), LoginComponent::class)
}
