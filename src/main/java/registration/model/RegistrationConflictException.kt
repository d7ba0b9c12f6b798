package registration.model

/**
 * The [RegistrationConflictException] is thrown if registration isn't allowed
 * because of a session conflict with other sessions.
 *
 */
class RegistrationConflictException(
    override val message: String? = null,
    override val cause: Throwable? = null
) : RegistrationMessageException()
