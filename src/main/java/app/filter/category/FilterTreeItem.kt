/*
 * A category tree node with an id, a display name, and child nodes that are empty by default.
 */
package app.filter.category

data class FilterTreeItem(val id: String, val name: String, val children: List<FilterTreeItem> = emptyList())
