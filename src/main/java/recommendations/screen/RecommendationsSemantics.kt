/*
 * Declares the texts the matches screen asks for. Implementers supply all of them except the
 * add-tags subtitle, whose default body reads Settings with an English fallback.
 */
package recommendations.screen

import com.selbero.azimov.Settings

/**
 * The texts of the matches (recommendations) screen: bottom bar, empty views and the rating
 * dialog.
 */
interface RecommendationsSemantics {
    fun getOnNowLabel(): String

    fun getShowAllLabel(): String

    fun getMatchesDescription(): String

    fun getNoResultsTitle(): String

    fun getLoginSubtitle(): String

    fun getAttendeesPermissionSubtitle(): String

    fun getRatingAlertTitle(): String

    fun getRatingAlertMessage(): String

    fun getRatingNegativeButton(): String

    fun getNoBadgeTitle(): String

    fun getCancelButtonLabel(): String

    fun getNoPermissionAttendeeList(): String

    fun getRatingPositiveButton(): String

    fun getRatingNotSuccessfulMessage(): String

    fun getRatingPositiveConfirmation(): String

    fun getRatingNegativeConfirmation(): String

    /** The subtitle of the empty view that asks the attendee to add tags. */
    fun getAddTagsSubtitle(): String =
        Settings.getString("SEMANTICS_empty_view_add_tags_subtitle", "Add tags to your profile to get matches.")
}
