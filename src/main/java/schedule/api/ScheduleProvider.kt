package schedule.api

import io.reactivex.Observable
import schedule.api.model.ScheduleItemWithLabel

/**
 * Source of the labelled schedule items; the result is emitted by an Observable rather than returned
 * directly.
 */
interface ScheduleProvider {

    fun loadSchedules(): Observable<List<ScheduleItemWithLabel>>

}
