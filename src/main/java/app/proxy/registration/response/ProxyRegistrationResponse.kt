package app.proxy.registration.response

/**
 * The proxy's answer to a registration or cancellation: the registration as it now stands, or an
 * error code and message.
 */
class ProxyRegistrationResponse(
    requestId: String,
    msg: String,
    errorCode: Int = 0,
    data: ProxyRegistration?
) : BaseRegistrationResponse(requestId, msg, errorCode, data)
