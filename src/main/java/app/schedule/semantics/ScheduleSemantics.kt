/*
 * Declares every user-facing string of the schedule, agenda, filtered lists and filters as a
 * read-only property. ActionView passes one instance to the transformer, the row and gap factories
 * and the empty view builder, so they all show the same wording.
 */
package app.schedule.semantics

/**
 * The texts of the schedule screens, filters and agenda.
 */
interface ScheduleSemantics {
    val watchLiveActionText: String
    val agendaEmptyTitle: String
    val agendaEmptyDaySubtitle: String
    /**
     * Most texts come as title and subtitle pairs for one state: error, empty, filtered list,
     * agenda, login required or empty day.
     */
    val scheduleEmptyViewErrorTitle: String
    val sessionRecommendationReason: String
    val filteredListTitle: String
    val scheduleEmptyViewEmptyTitle: String
    val filteredListEmptyTitle: String
    val agendaLoginRequiredEmptySubtitle: String
    val scheduleEmptyViewErrorSubtitle: String
    val filtersTemporalTitle: String
    val agendaGapCellActionText: String
    val agendaLoginRequiredEmptyTitle: String
    val agendaLoginButtonText: String
    val filteredListEmptySubtitle: String
    val scheduleEmptyDaySubtitle: String
    val filtersVenueCategoryTitle: String
    val tabTitleSchedule: String
    val agendaEmptySubtitle: String
    val tabTitleAgenda: String
    val scheduleEmptyViewEmptySubtitle: String
    val agendaEmptyDayTitle: String
    val filtersSessionCategoryTitle: String
    val agendaGapFilteredListTitle: String
    val scheduleEmptyDayTitle: String
}
