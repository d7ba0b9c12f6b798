package recommendations.screen

import recommendations.model.BannerHeaderModel

/**
 * Maps a recommendation subtype to its banner header; null means show no header.
 */
interface RecommendationsHeaderConfig {
    fun headerFor(subtype: String?): BannerHeaderModel?
    fun getInstructionsTitle(): String
}
