package schedule.api

import app.schedule.data.model.SessionsFilter
import io.reactivex.Observable
import schedule.api.model.ScheduleItemWithLabel

/**
 * Loads the schedule items that match a sessions filter.
 */
interface ScheduleTag {

    fun loadFilteredSessions(filter: SessionsFilter): Observable<List<ScheduleItemWithLabel>>
}
