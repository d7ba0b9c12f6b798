package app.schedule.model

import p.c.a.u

/**
 * Plain value holder for one day and whether that day has sessions.
 */
data class DefaultEventDay(override val day: u, override val hasSessions: Boolean) :
    EventDay
