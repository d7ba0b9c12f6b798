package app.login.view

import app.core.ext.ProductComponents
import app.info.AppInfoProvider
import app.core.model.Product

/**
 * The [ProductDataLookup] is used to retrieve an [AppInfoProvider] instance from the [Product] singleton.
 *
 * This method is intended to be used with a Kotlin method reference to close over the [Product].
 */
internal object ProductDataLookup : () -> AppInfoProvider {
    /**
     * Product.getInstance() is called on each invocation, so the lookup always uses the current
     * singleton.
     */
    override fun invoke(): AppInfoProvider =
        ProductComponents.getAppComponent(Product.getInstance(), AppInfoProvider::class)
}
