/*
 * A single-method interface returning the ContactMeService to use.
 */
package contactme.provider

import contactme.data.ContactMeService

/**
 * Hands the contact-me screen the service that sends its requests.
 */
interface ContactMeProvider {
    fun service(): ContactMeService
}
