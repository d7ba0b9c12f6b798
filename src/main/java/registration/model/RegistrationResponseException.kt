package registration.model

/**
 * The HTTP status and the error code are accepted but not stored, so they are dropped after
 * construction.
 */
class RegistrationResponseException(
    httpStatusCode: Int? = null,
    errorCode : String? = null,
    val id: String? = null,
    override val registration: Registration? = null,
    override val message:String? = null,
    override val cause: Throwable? = null
) : RegistrationException()
