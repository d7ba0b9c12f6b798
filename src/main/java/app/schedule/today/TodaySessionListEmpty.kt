package app.schedule.today

import app.info.ObjectIdentifier
import app.info.ObjectType
import schedule.api.model.ScheduleEntry
import org.threeten.bp.ZonedDateTime

/**
 * Schedule entry shown when a user has nothing on for the given day
 */
data class TodaySessionListEmpty(val title: String, override val day: ZonedDateTime) : ScheduleEntry {
    /**
     * The id comes from the day's full ZonedDateTime string, so two entries for the same date in
     * different zones or at different times get different ids, while entries with an equal day
     * share one.
     */
    override val id: ObjectIdentifier = ObjectIdentifier(ObjectType("today_empty"), day.toString())
}
