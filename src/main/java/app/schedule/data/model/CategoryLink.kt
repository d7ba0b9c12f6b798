/*
 * Ties a category id to a session id with a depth value.
 */
package app.schedule.data.model

data class CategoryLink(
    val categoryId: String,
    val sessionId: String,
    val depth: Int
)
