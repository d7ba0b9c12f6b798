package schedule.api.model

import app.info.Identifiable
import org.threeten.bp.ZonedDateTime

/**
 * Every schedule entry is Identifiable and exposes the day it falls on, if any.
 */
interface ScheduleEntry : Identifiable {

    val day: ZonedDateTime?

}
