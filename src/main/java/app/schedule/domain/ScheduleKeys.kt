package app.schedule.domain

import app.info.ObjectType

object ScheduleKeys {

    /**
     * The object type key for [Session] data.
     */
    val sessionKey = ObjectType("session")

    /**
     * The object type key for session [Category] data.
     */
    val sessionCategoryKey = ObjectType("session_category")

    /**
     * The object type key for venue [Category] data.
     */
    val venueCategoryKey = ObjectType("venue_category")

    /**
     * The object type key for [AgendaGap] data.
     */
    val agendaGapKey = ObjectType("agenda_gap")
}
