package schedule.api.model

import app.filters.range.DateRange

/**
 * Combines an entry with a date range and a display label.
 */
interface ScheduleItemWithLabel : ScheduleEntry, DateRange {

    val label: String

}
