package app.schedule.model

import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleKey

/**
 * Group key for the sessions of a single day.
 */
data class DaySessionGroup(val day: ZonedDateTime) : ScheduleKey
