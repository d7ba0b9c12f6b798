/*
 * Plain holder of a non-null source and type plus a nullable subtype.
 */
package app.recommendations.domain

data class SyncDTO(
    val source: String,
    val type: String,
    val subtype: String?
)
