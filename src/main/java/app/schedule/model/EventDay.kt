package app.schedule.model

import org.threeten.bp.ZonedDateTime

interface EventDay {
    /**
     * Indicates if this day has any sessions.
     */
    val hasSessions: Boolean

    /**
     * Calendar value of the day this entry stands for.
     */
    val day: ZonedDateTime
}
