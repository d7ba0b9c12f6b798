/*
 * Resolves each label of the matches screen from a SEMANTICS_ setting and falls back to a bundled
 * string resource. The labels cover the bottom bar, the description, the empty-view texts, the
 * permission messages, and the rating dialog's title, message, buttons and result messages.
 * Nothing is cached, so every getter reads its setting on each call.
 */
package recommendations.screen

import com.selbero.azimov.Settings
import recommendations.R

internal class DefaultMatchesSemantics : RecommendationsSemantics {
    override fun getOnNowLabel(): String = Settings.getString("SEMANTICS_matches_bottom_bar_on_now", R.string.on_now)

    override fun getShowAllLabel(): String = Settings.getString("SEMANTICS_matches_bottom_bar_show_all", R.string.show_all)

    override fun getMatchesDescription(): String = Settings.getString("SEMANTICS_description_matches", R.string.description_matches)

    override fun getNoResultsTitle(): String = Settings.getString("SEMANTICS_empty_view_no_results_title", R.string.empty_view_no_results_title)

    /**
     * The login subtitle has a two-step fallback: first SEMANTICS_empty_view_login_subtitle, then
     * SEMANTICS_tag_login_title, and only then the bundled resource. The inner lookup runs before
     * the outer one on every call.
     */
    override fun getLoginSubtitle(): String = Settings.getString("SEMANTICS_empty_view_login_subtitle", Settings.getString("SEMANTICS_tag_login_title", R.string.SEMANTICS_empty_view_login_subtitle))

    /**
     * This getter shares its fallback resource with getNoPermissionAttendeeList but reads a
     * different setting key, so the two texts can be set apart.
     */
    override fun getAttendeesPermissionSubtitle(): String = Settings.getString("SEMANTICS_attendees_permission_view_subtitle", R.string.no_permission_attendee_list)

    override fun getRatingAlertTitle(): String = Settings.getString("SEMANTICS_recommendation_rating_alert_title", R.string.SEMANTICS_recommendation_rating_alert_title)

    override fun getRatingAlertMessage(): String = Settings.getString("SEMANTICS_recommendation_rating_alert_message", R.string.SEMANTICS_recommendation_rating_alert_message)

    override fun getRatingNegativeButton(): String = Settings.getString("SEMANTICS_recommendation_rating_negative_button", R.string.SEMANTICS_recommendation_rating_negative_button)

    /**
     * It reads a tag setting key but falls back to an error string resource.
     */
    override fun getNoBadgeTitle(): String = Settings.getString("SEMANTICS_tag_badge_title", R.string.error_matches_no_badge)

    override fun getCancelButtonLabel(): String = Settings.getString("SEMANTICS_recommendation_rating_cancel_button", R.string.SEMANTICS_recommendation_rating_cancel_button)

    override fun getNoPermissionAttendeeList(): String = Settings.getString("SEMANTICS_no_permission_attendee_list", R.string.no_permission_attendee_list)

    override fun getRatingPositiveButton(): String = Settings.getString("SEMANTICS_recommendation_rating_positive_button", R.string.SEMANTICS_recommendation_rating_positive_button)

    override fun getRatingNotSuccessfulMessage(): String = Settings.getString("SEMANTICS_recommendation_rating_not_successful_response_message", R.string.SEMANTICS_recommendation_rating_not_successful_response_message)

    override fun getRatingPositiveConfirmation(): String = Settings.getString("SEMANTICS_recommendation_rating_positive_confirmation_message", R.string.SEMANTICS_recommendation_rating_positive_confirmation_message)

    override fun getRatingNegativeConfirmation(): String = Settings.getString("SEMANTICS_recommendation_rating_negative_confirmation_message", R.string.SEMANTICS_recommendation_rating_negative_confirmation_message)
}
