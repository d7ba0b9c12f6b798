package recommendations.screen

import recommendations.model.BannerHeaderViewModel

/**
 * Supplies a banner header per subtype, possibly null, and an instructions title.
 */
interface RecommendationsHeaderConfig {
    fun headerFor(subtype: String?): BannerHeaderViewModel?
    fun getInstructionsTitle(): String
}
