/*
 * Message-and-cause data exception; the first-screen action fails contexts with it.
 */
package app.routing.errors

data class RouteMatchNotFoundException(
    override val message: String,
    override val cause: Throwable? = null
): Exception(message, cause)
