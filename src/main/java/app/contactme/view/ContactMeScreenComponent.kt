/*
 * Extends the screen contract with access to the app component that holds the provider.
 */
package app.contactme.view

import app.contactme.ContactMeAppComponent

/**
 * The contact request screen ("/contact_request") and the app component it sends through.
 */
interface ContactMeScreenComponent : ContactMeContract {

    val appComponent: ContactMeAppComponent
}
