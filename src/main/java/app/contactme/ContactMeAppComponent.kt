/*
 * Lets screens reach the contact request provider by looking up this interface on the product.
 */
package app.contactme

import app.core.AppComponent
import contactme.provider.ContactMeProvider

/**
 * What the contact me screens need from the app: where contact requests are sent.
 */
interface ContactMeAppComponent : AppComponent {

    fun contactMeRepository(): ContactMeProvider
}
