/*
 * Gives the schedule screens their texts: the agenda and schedule empty states, the filtered list,
 * the filter titles, the tab titles and a few action labels. Each property passes a settings key
 * and a StringIds entry to Settings.getString. Because each one is a getter, the lookup runs on
 * every read and no result is kept. The class is open, so a subclass can replace single texts and
 * keep the rest. Callers that read a value once, such as the filter constructors in this package,
 * keep that value and do not pick up later changes.
 */
package app.schedule.semantics

import app.resources2.StringIds
import com.selbero.azimov.Settings

open class ScheduleStrings : ScheduleSemantics {
    /**
     * Like every property here, the settings key matches the StringIds name apart from the few
     * noted below.
     */
    override val watchLiveActionText: String
        get() = Settings.getString("SEMANTICS_watch_live_action_text", StringIds.SEMANTICS_watch_live_action_text)
    override val agendaEmptyTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_empty_title", StringIds.SEMANTICS_schedulev2_agenda_empty_title)
    override val agendaEmptyDaySubtitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_empty_day_subtitle", StringIds.SEMANTICS_schedulev2_agenda_empty_day_subtitle)
    /**
     * Here the key has the SEMANTICS_ prefix but the StringIds entry does not; the other schedule
     * empty view texts follow the same pattern.
     */
    override val scheduleEmptyViewErrorTitle: String
        get() = Settings.getString("SEMANTICS_schedule_empty_view_error_title", StringIds.schedule_empty_view_error_title)
    override val sessionRecommendationReason: String
        get() = Settings.getString("SEMANTICS_session_recommendation_reason", StringIds.SEMANTICS_session_recommendation_reason)
    override val filteredListTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_filtered_list_title", StringIds.SEMANTICS_schedulev2_filtered_list_title)
    override val scheduleEmptyViewEmptyTitle: String
        get() = Settings.getString("SEMANTICS_schedule_empty_view_empty_title", StringIds.schedule_empty_view_empty_title)
    override val filteredListEmptyTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_filtered_list_empty_title", StringIds.SEMANTICS_schedulev2_filtered_list_empty_title)
    /**
     * The login-required title, subtitle and button text form one group, separate from the plain
     * agenda empty texts.
     */
    override val agendaLoginRequiredEmptySubtitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_login_required_empty_subtitle", StringIds.SEMANTICS_schedulev2_agenda_login_required_empty_subtitle)
    override val scheduleEmptyViewErrorSubtitle: String
        get() = Settings.getString("SEMANTICS_schedule_empty_view_error_subtitle", StringIds.schedule_empty_view_error_subtitle)
    /**
     * SessionTemporalFilter reads this once in its constructor, so a changed setting reaches only
     * filters built afterwards.
     */
    override val filtersTemporalTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_filters_temporal_title", StringIds.SEMANTICS_schedulev2_filters_temporal_title)
    override val agendaGapCellActionText: String
        get() = Settings.getString("SEMANTICS_agenda_gap_cell_action_text", StringIds.SEMANTICS_agenda_gap_cell_action_text)
    override val agendaLoginRequiredEmptyTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_login_required_empty_title", StringIds.SEMANTICS_schedulev2_agenda_login_required_empty_title)
    override val agendaLoginButtonText: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_login_button_text", StringIds.SEMANTICS_schedulev2_agenda_login_button_text)
    override val filteredListEmptySubtitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_filtered_list_empty_subtitle", StringIds.SEMANTICS_schedulev2_filtered_list_empty_subtitle)
    override val scheduleEmptyDaySubtitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_schedule_empty_day_subtitle", StringIds.SEMANTICS_schedulev2_schedule_empty_day_subtitle)
    /**
     * VenueCategoryFilter reads this once when it is constructed.
     */
    override val filtersVenueCategoryTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_filters_venue_category_title", StringIds.SEMANTICS_schedulev2_filters_venue_category_title)
    /**
     * The key keeps the SEMANTICS_ prefix, but the StringIds name drops it, as it does for
     * tabTitleAgenda.
     */
    override val tabTitleSchedule: String
        get() = Settings.getString("SEMANTICS_schedulev2_tab_title_schedule", StringIds.schedulev2_tab_title_schedule)
    override val agendaEmptySubtitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_empty_subtitle", StringIds.SEMANTICS_schedulev2_agenda_empty_subtitle)
    override val tabTitleAgenda: String
        get() = Settings.getString("SEMANTICS_schedulev2_tab_title_agenda", StringIds.schedulev2_tab_title_agenda)
    override val scheduleEmptyViewEmptySubtitle: String
        get() = Settings.getString("SEMANTICS_schedule_empty_view_empty_subtitle", StringIds.schedule_empty_view_empty_subtitle)
    override val agendaEmptyDayTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_empty_day_title", StringIds.SEMANTICS_schedulev2_agenda_empty_day_title)
    /**
     * SessionCategoryFilter reads this once when it is constructed.
     */
    override val filtersSessionCategoryTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_filters_session_category_title", StringIds.SEMANTICS_schedulev2_filters_session_category_title)
    /**
     * This is a title for the filtered list opened from an agenda gap, distinct from
     * filteredListTitle.
     */
    override val agendaGapFilteredListTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_agenda_gap_filtered_list_title", StringIds.SEMANTICS_schedulev2_agenda_gap_filtered_list_title)
    /**
     * This pairs with scheduleEmptyDaySubtitle for a schedule day with no items, while the agenda
     * has its own day texts.
     */
    override val scheduleEmptyDayTitle: String
        get() = Settings.getString("SEMANTICS_schedulev2_schedule_empty_day_title", StringIds.SEMANTICS_schedulev2_schedule_empty_day_title)
}
