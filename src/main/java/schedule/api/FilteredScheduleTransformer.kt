/*
 * Declares an Rx transformer that reduces a stream of entry lists to schedule details.
 */
package schedule.api

import io.reactivex.ObservableTransformer
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry

interface FilteredScheduleTransformer : ObservableTransformer<List<ScheduleEntry>, ScheduleDetails>
