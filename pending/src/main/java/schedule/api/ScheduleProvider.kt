package schedule.api

import k.a.r_2
import schedule.api.model.ScheduleItemWithLabel

/**
 * Source of the labelled schedule items; the result is wrapped in r_2 rather than returned
 * directly.
 */
interface ScheduleProvider {

    fun loadSchedules(): r_2<List<ScheduleItemWithLabel>>

}
