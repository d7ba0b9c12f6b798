package recommendations.screen

import android.graphics.drawable.Drawable

/**
 * Display choices for a recommendation cell: visibility flags, the subtypes that get a rating
 * button or thumbnail, and the icon drawable.
 */
interface RecommendationCellViewConfig {
    fun showPhrase(): Boolean
    fun showTime(): Boolean
    fun showVenue(): Boolean
    fun showFavorite(): Boolean
    fun ratingButtonSubtypes(): List<String>
    fun thumbnailSubtypes(): List<String>
    fun recommendationIcon(): Drawable
}
