/*
 * Plain data types for the drawer, with defaults so that partly filled rows still build;
 * ItemVisibility is a predicate that filters items by their route.
 */
package com.pritelor.core.navigation.data

import android.net.Uri

/**
 * One drawer entry: its section, icon name, title, subtitle and the route it opens; json holds
 * its options and index its place in the drawer once the entries are filtered.
 */
data class NavigationItem(
    val id: Int,
    val sectionId: Int,
    val icon: String = "",
    val title: String = "",
    val subtitle: String = "",
    val uri: Uri = Uri.EMPTY,
    val json: String = "",
    val index: Int = -1
) {
    /** The route the entry opens. */
    val path: String
        get() = uri.toString()
}

/**
 * A group of drawer entries.
 */
data class NavigationSection(
    val id: Int,
    val title: String,
    val pinned: Boolean = false
)

/**
 * Links a drawer entry to an attendee role that may see it.
 */
data class NavigationRole(
    val id: Int,
    val roleId: Int,
    val itemId: Int
)

/**
 * Keeps the entries that lead somewhere: an entry without a route is not shown.
 */
object ItemVisibility : (NavigationItem) -> Boolean {
    /**
     * Uri.EMPTY, the default uri, prints as an empty string, so items built without a uri are
     * dropped, and so is a path of blanks only.
     */
    override fun invoke(item: NavigationItem): Boolean = item.path.isNotBlank()
}
