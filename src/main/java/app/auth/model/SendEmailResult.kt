/*
 * Outcome of a login email request; requestThrottled defaults to false.
 */
package app.auth.model

data class SendEmailResult(
    val success: Boolean,
    val requestThrottled: Boolean = false
)
