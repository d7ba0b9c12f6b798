/*
 * Describes the empty states of the match screen. Each subclass of the sealed class fixes an icon,
 * a title and subtitle taken from RecommendationsSemantics, a button label and an optional click
 * listener. Builder collects the attendee manager and two flags through chained setters that each
 * return the builder, and build() turns them into exactly one subclass. Loading is the only
 * variant built with state 1; every other variant keeps the default state 0.
 */
package app.match.view

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.Navigator
import recommendations.DrawableResources
import recommendations.StringResources
import recommendations.screen.RecommendationsSemantics

/**
 * Default empty view model for match screen.
 * Change view according to attendee state and data availability
 */
sealed class DefaultEmptyView private constructor(
    @DrawableRes val iconResId: Int = DrawableResources.attendee_list_login,
    val title: String? = null,
    val subTitle: String? = null,
    @StringRes val buttonText: Int = StringResources.login,
    val buttonOnClick: View.OnClickListener? = null,
    val state: Int = 0
) {
    /**
     * Loading keeps every default, so it has the login icon and button text, no titles and no
     * listener; its state of 1 sets it apart.
     */
    class Loading : DefaultEmptyView(state = 1)
    class Login(semantics: RecommendationsSemantics, onClickListener: View.OnClickListener?) :
        DefaultEmptyView(
            iconResId = DrawableResources.attendee_list_login,
            title = semantics.getNoResultsTitle(),
            subTitle = semantics.getLoginSubtitle(),
            buttonText = StringResources.login,
            buttonOnClick = onClickListener
        )

    /**
     * Icon, title and subtitle are passed by position and the rest by name, so the declared
     * parameter order of the constructor must be kept.
     */
    class Badge(semantics: RecommendationsSemantics, onClickListener: View.OnClickListener?) :
        DefaultEmptyView(
            DrawableResources.link_badge,
            semantics.getNoResultsTitle(),
            semantics.getNoBadgeTitle(),
            buttonText = StringResources.btn_link_badge,
            buttonOnClick = onClickListener
        )

    /**
     * Only icon, title and subtitle are given, so the button keeps the login text and has a null
     * listener.
     */
    class Restricted(semantics: RecommendationsSemantics) : DefaultEmptyView(
        DrawableResources.attendee_list_login,
        semantics.getNoResultsTitle(), semantics.getNoPermissionAttendeeList()
    )

    class MissingListPermission(semantics: RecommendationsSemantics, onClickListener: View.OnClickListener?) :
        DefaultEmptyView(
            DrawableResources.attendee_list_login,
            semantics.getNoResultsTitle(),
            semantics.getAttendeesPermissionSubtitle(),
            StringResources.attendee_my_profile_settings,
            onClickListener
        )

    class AddTags(
        semantics: RecommendationsSemantics,
        onClickListener: View.OnClickListener?
    ) : DefaultEmptyView(
        DrawableResources.networking_tags,
        semantics.getNoResultsTitle(),
        semantics.getAddTagsSubtitle(),
        StringResources.ADD_TAGS,
        onClickListener
    )

    class Builder(private val semantics: RecommendationsSemantics) {
        // Defaults to the singleton manager; attendeeApi() can replace it before build() is
        // called.
        private var attendeeApi: AttendeeManager = AttendeeManager.getInstance()
        private var hasAttendeePermission: Boolean = false
        private var hasAttendees: Boolean = false
        private var onClick: View.OnClickListener? = null

        fun attendeeApi(attendeeApi: AttendeeManager) = apply { this.attendeeApi = attendeeApi }
        fun hasAttendeePermission(hasAttendeePermission: Boolean) =
            apply { this.hasAttendeePermission = hasAttendeePermission }
        fun hasAttendees(hasAttendees: Boolean) = apply { this.hasAttendees = hasAttendees }
        // onClick stays null unless this is called, so Login, Badge and AddTags can end up with a
        // null listener.
        fun onClickListener(onClick: View.OnClickListener) = apply { this.onClick = onClick }

        /**
         * Build [DefaultEmptyView] according to [attendeeApi] state and [hasAttendeePermission]
         */
        fun build(): DefaultEmptyView {
            // The first true branch wins. For example, if nothing has downloaded, the result is
            // Login whatever the flags say. If the data has downloaded, needs no sync, and there
            // is permission with attendees, a non-anonymous user and a non-empty database, the
            // result is Loading.
            return when {
                !attendeeApi.hasDownloaded() -> {
                    Login(semantics, onClick)
                }
                attendeeApi.requiresSync() -> {
                    Badge(semantics, onClick)
                }
                // The next three branches all need the permission flag, so without it any
                // downloaded and synced state falls through to AddTags with no listener.
                hasAttendeePermission && !this.hasAttendees -> {
                    // permission granted, but no attendees
                    Restricted(semantics)
                }
                // Uses the fixed settings listener instead of the builder's onClick.
                hasAttendeePermission && attendeeApi.isAnonymous() -> {
                    MissingListPermission(
                        semantics,
                        SettingsClickListener
                    )
                }
                hasAttendeePermission && !attendeeApi.isDbMissingOrEmpty() -> {
                    Loading()
                }
                else -> {
                    // click listener only with attendee permission
                    AddTags(semantics, if (hasAttendeePermission) onClick else null)
                }
            }
        }

        private object SettingsClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                Navigator.navigate(Nav("/settings"))
            }
        }
    }
}
