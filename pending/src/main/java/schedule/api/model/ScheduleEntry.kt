package schedule.api.model

import app.info.Identifiable
import p.c.a.u

/**
 * Every schedule entry is Identifiable and exposes min.
 */
interface ScheduleEntry : Identifiable {

    val min: u

}
