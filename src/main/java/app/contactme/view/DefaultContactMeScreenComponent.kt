/*
 * Supplies the contact-me fragment, the standard menu item inflater and the route path, and
 * resolves its app component from the product's modules.
 */
package app.contactme.view

import androidx.fragment.app.Fragment
import app.contactme.ContactMeAppComponent
import app.core.model.Product
import app.core.navigation.view.viewholder.MenuItemInflater
import app.drawer.menu.holder.StandardMenuItemVH

/**
 * Default module for content contactme screen
 */
class DefaultContactMeScreenComponent(private val product: Product) :
    ContactMeScreenComponent {

    override fun getFragment(): Fragment = ContactMeFragment()

    override fun getDetails(): MenuItemInflater = StandardMenuItemVH

    override fun init() {

    }

    /**
     * ContactMeSection navigates to this path.
     */
    override fun getPath(): String = "/contact_request"

    /**
     * The lookup happens on first access, so the module must be registered with the product by
     * then.
     */
    override val appComponent: ContactMeAppComponent by lazy {
        product.getModule(
            ContactMeAppComponent::class.java
        )
    }
}
