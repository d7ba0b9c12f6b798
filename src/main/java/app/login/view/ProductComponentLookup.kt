package app.login.view

import analytics.AnalyticsComponent
import app.core.ext.ProductComponents
import app.core.model.Product

/**
 * The [ProductComponentLookup] is used to retrieve an [AnalyticsComponent] instance from the [Product] singleton.
 *
 * This method is intended to be used with a Kotlin method reference to close over the [Product].
 */
internal object ProductComponentLookup : () -> AnalyticsComponent {
    /**
     * Looks up the product on every call, so the current singleton is used each time, not one
     * captured earlier.
     */
    override fun invoke(): AnalyticsComponent =
        ProductComponents.getAppComponent(Product.getInstance(), AnalyticsComponent::class)
}
