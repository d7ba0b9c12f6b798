/*
 * Criteria for getSessions. The start, stop and category ids are each nullable.
 */
package app.schedule.data.model

import org.threeten.bp.ZonedDateTime

data class SessionsFilter(
    val timeStart: ZonedDateTime?,
    val timeStop: ZonedDateTime?,
    val categoryIds: List<String>?
)
