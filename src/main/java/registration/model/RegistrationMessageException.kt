/*
 * Carries a message and cause; registration keeps the base default, null.
 */
package registration.model

open class RegistrationMessageException(
    override val message: String? = null,
    override val cause: Throwable? = null
) : RegistrationException()
