/*
 * Schedule category with an optional parent id and an optional sort order.
 */
package app.schedule.data.model

data class Category(
    val id: String,
    val name: String,
    val parentId: String?,
    val sortOrder: Int?
)
