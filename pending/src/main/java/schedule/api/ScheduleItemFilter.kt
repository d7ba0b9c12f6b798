package schedule.api

import k.a.w
import schedule.api.model.ScheduleEntry

/**
 * Maps a list of entries to a list of entries, so filters can be chained.
 */
interface ScheduleItemFilter : w<List<ScheduleEntry>, List<ScheduleEntry>>
