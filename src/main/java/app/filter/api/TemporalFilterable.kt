/*
 * Adds the three non-null zoned times that a time-of-day filter reads.
 */
package app.filter.api

import org.threeten.bp.ZonedDateTime

/**
 * A filterable item with a day and start and stop times, for filtering by time of day.
 */
interface TemporalFilterable : Filterable {
    val day: ZonedDateTime
    val timeStart: ZonedDateTime
    val timeStop: ZonedDateTime
}
