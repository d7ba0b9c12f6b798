package app.navigation.data

import android.net.Uri

/**
 * An entry of the app's navigation menu as stored: its section, icon, title, the route it opens
 * and its extra options (JSON).
 */
data class NavigationItem(
    val id: Long,
    val sectionId: Long,
    val icon: String,
    val title: String = "",
    val uri: Uri = Uri.EMPTY,
    val extra: String? = null
)
