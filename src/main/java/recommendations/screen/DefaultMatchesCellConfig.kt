/*
 * Supplies the display choices for a matches cell: four visibility flags read from theme booleans
 * with built-in defaults, two subtype lists read from JSON array settings, and the rating icon
 * drawable. Each method reads its source again on every call, so nothing is cached here.
 */
package recommendations.screen

import android.graphics.drawable.Drawable
import com.selbero.azimov.Settings
import com.selbero.azimov.content.ThemeResources
import recommendations.R

internal class DefaultMatchesCellConfig : RecommendationCellViewConfig {
    override fun showPhrase(): Boolean = ThemeResources.getBoolean("matches_cell_show_phrase", true)
    override fun showTime(): Boolean = ThemeResources.getBoolean("matches_cell_show_time", true)
    override fun showVenue(): Boolean = ThemeResources.getBoolean("matches_cell_show_venue", false)
    override fun showFavorite(): Boolean = ThemeResources.getBoolean("matches_cell_show_favorite", true)

    override fun ratingButtonSubtypes(): List<String> {
        val jsonArray = Settings.getJSONArray("CONFIG_recommendation_rating_show_button_for_subtypes", "[]")

        // The "[]" default gives an empty list, and non-string elements such as numbers come back
        // as their text form.
        return (0 until jsonArray.length()).map { jsonArray.optString(it) }
    }

    override fun thumbnailSubtypes(): List<String> {
        val jsonArray = Settings.getJSONArray("CONFIG_recommendation_cell_show_thumbnail_for_et_subtypes", "[]")

        return (0 until jsonArray.length()).map { jsonArray.optString(it) }
    }

    override fun recommendationIcon(): Drawable {
        return ThemeResources.DrawableBuilder.ofResource(R.drawable.recommendation_rating_icon).build()
    }
}
