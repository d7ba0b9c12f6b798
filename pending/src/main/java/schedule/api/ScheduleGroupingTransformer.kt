package schedule.api

import k.a.w
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleKey

/**
 * Groups schedule entries by key.
 */
interface ScheduleGroupingTransformer : w<List<ScheduleEntry>,Map<ScheduleKey,List<ScheduleEntry>>>
