package schedule.api

import k.a.w
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry

/**
 * Splits entries into several ScheduleDetails and is also a ScheduleTrait.
 */
interface ScheduleItemGroup : ScheduleTrait, w<List<ScheduleEntry>, List<ScheduleDetails>>
