package app.contactme

import contactme.provider.ContactMeProvider

/**
 * What the contact me screens need from the app: where contact requests are sent.
 */
interface ContactMeAppComponent {

    fun contactMeRepository(): ContactMeProvider
}
