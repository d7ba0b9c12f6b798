/*
 * Pairs an object identifier with an optional status, which defaults to null.
 */
package registration.model

import app.info.ObjectIdentifier

data class Registration(
    val objectIdentifier : ObjectIdentifier,
    val status : RegistrationStatus? = null
)
