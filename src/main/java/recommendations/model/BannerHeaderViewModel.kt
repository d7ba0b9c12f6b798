/*
 * Immutable banner header data: an optional title and image URL plus a hidden flag.
 */
package recommendations.model

data class BannerHeaderViewModel(
    val title: String?,
    val imageUrl: String?,
    val isHidden: Boolean
)
