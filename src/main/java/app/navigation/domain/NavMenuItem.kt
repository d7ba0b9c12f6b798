package app.navigation.domain

import android.net.Uri

/**
 * An entry of the navigation menu as shown: its icon, title, the route it opens (with its title
 * as a query parameter), extra options and its place in the whole menu.
 */
data class NavMenuItem(
    val id: Long,
    val icon: String,
    val title: String,
    val uri: Uri,
    val extra: String?,
    val index: Int
)
