package app.schedule.model

import p.c.a.u

interface EventDay {
    /**
     * Indicates if this day has any sessions.
     */
    val hasSessions: Boolean

    /**
     * Calendar value of the day this entry stands for.
     */
    val day: u
}
