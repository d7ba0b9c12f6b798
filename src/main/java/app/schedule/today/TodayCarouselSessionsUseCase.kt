/*
 * Yields the schedule items in progress right now for the Today carousel. Schedules are combined
 * with the current-time flow, so the in-progress subset is recomputed whenever either one emits,
 * and repeated identical lists are dropped. The list then passes through the item transformer, the
 * caller's actions use case and the agenda filter, in that order, and only labelled items are
 * kept.
 */
package app.schedule.today

import actions.api.ActionActivePredicate
import actions.usecase.ActionsUseCase
import app.schedule.domain.MyAgendaScheduleListFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel

/**
 * A use case to return the [TemporalScheduleItem]s in progress at the current time,
 * needed for the carousel on TodayScreen
 */

open class TodayCarouselSessionsUseCase(
    private val allTemporalItemsUseCase: ScheduleProvider,
    private val extraDataUseCase: ScheduleItemTransformer,
    private val actionActivePredicates: () -> Set<ActionActivePredicate>,
    private val currentTimeFlow: CurrentTimeFlow,
) {

    /**
     * The active-predicate set is read once, when the chain is built, not on each emission.
     */
    open fun getAllItems(actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>): Flow<List<ScheduleItemWithLabel>> {
        return allTemporalItemsUseCase
            .loadSchedules()
            .asFlow()
            .combine(currentTimeFlow.flow) { list, now ->
                val zoneIdNow = now.zone
                list.filter { item ->
                    //overlap conditions, wall time based
                    val startTime = item.timeStart.toLocalDateTime().atZone(zoneIdNow)
                    // Both times are taken as wall-clock times in now's zone, so a 10:00 start
                    // matches 10:00 on the current clock.
                    val endTime = item.timeStop.toLocalDateTime().atZone(zoneIdNow)
                    // The interval is half-open: for a 10:00–11:00 item, a time of 10:00 is
                    // included and 11:00 is not.
                    startTime <= now && endTime > now
                }
            }
            .distinctUntilChanged()
            .asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .compose(MyAgendaScheduleListFilter(actionActivePredicates.invoke()))
            .map { entries ->
                entries.filterIsInstance<ScheduleItemWithLabel>()
            }
            .asFlow()
    }
}
