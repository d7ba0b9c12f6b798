package schedule.api

import io.reactivex.ObservableTransformer
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleKey

/**
 * Groups schedule entries by key.
 */
interface ScheduleGroupingTransformer : ObservableTransformer<List<ScheduleEntry>,Map<ScheduleKey,List<ScheduleEntry>>>
