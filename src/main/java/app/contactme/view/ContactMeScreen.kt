/*
 * A sealed set of three screen phases that the fragment's render method switches on.
 */
package app.contactme.view

sealed class ContactMeScreen {

    object SendingRequest : ContactMeScreen()

    object RequestSubmitted : ContactMeScreen()

    object ContactRequest : ContactMeScreen()
}
