/*
 * Schedule group key pairing a header title with its day.
 */
package app.schedule.today

import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleKey

data class TodaySessionListGroup(
    val title: String,
    val day: ZonedDateTime
) : ScheduleKey
