package app.schedule.domain

import io.reactivex.Observable
import schedule.api.ScheduleTrait
import schedule.api.model.ScheduleItemWithLabel

/**
 * Get a list of schedule items along with their assigned label categories
 */
interface TemporalItemsUseCase : ScheduleTrait {

    /**
     * Get all items and their assigned categories
     */
    fun getTemporalItems(): Observable<List<ScheduleItemWithLabel>>
}
