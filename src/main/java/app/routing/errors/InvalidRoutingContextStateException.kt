package app.routing.errors

/**
 * The routing context received is invalid
 */
data class InvalidRoutingContextStateException (
    override val message: String,
    override val cause: Throwable? = null
): Exception(message, cause)
