/*
 * Declares a schedule trait that also transforms entry lists into lists of schedule details.
 */
package schedule.api

import io.reactivex.ObservableTransformer
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry

interface ScheduleItemGroup : ScheduleTrait, ObservableTransformer<List<ScheduleEntry>, List<ScheduleDetails>>
