/*
 * Carries an optional registration, message and cause, each overriding the base properties.
 */
package registration.model

class RegistrationDetailException(
    override val registration: Registration? = null,
    override val message:String? = null,
    override val cause: Throwable? = null
): RegistrationException()
