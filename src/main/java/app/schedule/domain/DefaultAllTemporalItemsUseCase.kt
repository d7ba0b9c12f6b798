package app.schedule.domain

import io.reactivex.Observable
import io.reactivex.rxkotlin.cast
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel

/**
 * Gets the schedule items supplied by various providers and sorts the result
 * by the items' start time and then by their title
 */
open class DefaultAllTemporalItemsUseCase(
    allTemporalItemUseCases: List<TemporalItemsUseCase>
) : ScheduleProvider{
    /**
     * combineLatest emits nothing until every provider has emitted at least once; with an empty
     * provider list it completes without items.
     */
    override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> =
        io.reactivex.Observable.combineLatest<List<ScheduleItemWithLabel>, List<Any>>(
            allTemporalItemUseCases.map { it.getTemporalItems() },
            { it.toList() })
            .cast<List<List<ScheduleItemWithLabel>>>()
            .map { it.toList().flatten().sortedWith(comparator) }

    /**
     * Titles are compared lower-cased, so items with equal start times sort case-insensitively.
     */
    protected open val comparator: Comparator<ScheduleItemWithLabel>
        get() = compareBy({ it.timeStart }, { it.name.toLowerCase() })

    private val allTemporalItemUseCases: List<TemporalItemsUseCase> = allTemporalItemUseCases
}
