/*
 * Holds a map project's base URL, customer and project names, optional creation time and live
 * flag.
 */
package app.telrolin.domain

data class MapProject(
    val baseUrl: String,
    val customer: String,
    val project: String,
    val creationDate: Long?,
    val isLive: Boolean
)
