/*
 * Holds a session's id, title and zoned start time.
 */
package reminders.feature.data.model

import org.threeten.bp.ZonedDateTime

data class Session(
    val id: String,
    val title: String,
    val timeStart: ZonedDateTime
)
