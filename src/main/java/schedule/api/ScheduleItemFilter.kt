/*
 * Declares an Rx transformer from one schedule entry list to another.
 */
package schedule.api

import io.reactivex.ObservableTransformer
import schedule.api.model.ScheduleEntry

interface ScheduleItemFilter : ObservableTransformer<List<ScheduleEntry>, List<ScheduleEntry>>
