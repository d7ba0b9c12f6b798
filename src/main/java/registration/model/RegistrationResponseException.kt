package registration.model

/**
 * The error code is accepted but not stored, so it is dropped after construction.
 */
class RegistrationResponseException(
    errorCode : Int? = null,
    val id: String? = null,
    override val registration: Registration? = null,
    override val message:String? = null,
    override val cause: Throwable? = null
) : RegistrationException()
