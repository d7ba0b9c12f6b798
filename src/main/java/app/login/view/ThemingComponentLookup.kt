/*
 * Fetches the ThemingComponent from the Product singleton again on each invoke; this object stores
 * nothing between calls.
 */
package app.login.view

import app.core.ext.ProductComponents
import app.core.model.Product
import com.pritelor.ui.theming.ThemingComponent

internal object ThemingComponentLookup : () -> ThemingComponent {
    override fun invoke(): ThemingComponent = ProductComponents.getAppComponent(
        Product.getInstance(),
        ThemingComponent::class
    )
}
