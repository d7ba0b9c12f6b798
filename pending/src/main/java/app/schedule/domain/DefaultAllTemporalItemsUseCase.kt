package app.schedule.domain

import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable
import io.reactivex.rxkotlin.cast

/**
 * Gets the schedule items supplied by various providers and sorts the result
 * by the items' start time and then by their title
 */
open class DefaultAllTemporalItemsUseCase(
    allTemporalItemUseCases: List<TemporalItemsUseCase>
) : AllTemporalItemsUseCase{
    /**
     * combineLatest emits nothing until every provider has emitted at least once; with an empty
     * provider list it completes without items.
     */
    override fun getAllItems(): Observable<List<TemporalScheduleItem>> =
        io.reactivex.Observable.combineLatest<List<TemporalScheduleItem>, List<Any>>(
            allTemporalItemUseCases.map { it.temporalItems },
            { it.toList() })
            .cast<List<TemporalScheduleItem>>()
            .map { it.toList().flatten().sortedWith(comparator) }

    /**
     * Titles are compared lower-cased, so items with equal start times sort case-insensitively.
     */
    protected open val comparator: Comparator<TemporalScheduleItem>
        get() = compareBy({ it.startTime }, { it.title.toLowerCase() })

    private val allTemporalItemUseCases: List<TemporalItemsUseCase> = allTemporalItemUseCases
}
