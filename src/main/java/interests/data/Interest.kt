/*
 * Pairs an object identifier with an optional interest status, null by default.
 */
package interests.data

import app.info.ObjectIdentifier

data class Interest(
    val objectIdentifier: ObjectIdentifier,
    val status: InterestStatus? = null
)
