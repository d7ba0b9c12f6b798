package schedule.api.model

import app.filter.api.TemporalFilterable
import org.threeten.bp.ZonedDateTime

/**
 * Combines an entry with its start and stop times and a display label.
 */
interface ScheduleItemWithLabel : ScheduleEntry, TemporalFilterable {

    val name: String

    override val day: ZonedDateTime

}
