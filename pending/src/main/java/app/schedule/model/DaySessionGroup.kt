package app.schedule.model

import p.c.a.u
import schedule.api.model.ScheduleKey

/**
 * Group key for the sessions of a single day.
 */
data class DaySessionGroup(val day: u) : ScheduleKey
