package app.schedule.today

import com.pritelor.actions.api.ActionActivePredicate
import actions.usecase.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.MyAgendaScheduleListFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

/**
 * A use case to return the [TemporalScheduleItem]s in progress at the current time,
 * needed for the carousel on TodayScreen
 */

open class TodayCarouselSessionsUseCase(
    private val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    private val extraDataUseCase: ExtraDataUseCase,
    private val actionActivePredicates: () -> Set<ActionActivePredicate>,
    private val currentTimeFlow: CurrentTimeFlow,
) {

    /**
     * Emits the sessions under way at each tick of the current time, after extra data, actions and
     * the agenda filter are applied.
     */
    open fun getAllItems(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<List<TemporalScheduleItem>> {
        return allTemporalItemsUseCase
            .loadSchedules()
            .asFlow()
            .combine(currentTimeFlow.observe()) { list, now ->
                val zoneIdNow = now.zone
                // Start and end keep their wall-clock time but are placed in the current zone, so
                // a 09:00 to 10:00 session counts as live from 09:00 to 10:00 local time wherever
                // the device is.
                list.filter { item ->
                    //overlap conditions, wall time based
                    val startTime = item.start.toLocalDateTime().atZone(zoneIdNow)
                    val endTime = item.end.toLocalDateTime().atZone(zoneIdNow)
                    // Start is inclusive and end exclusive, so at exactly 10:00 a session ending
                    // then has dropped out and one starting then is included.
                    startTime <= now && endTime > now
                }
            }
            .distinctUntilChanged()
            .asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .compose(MyAgendaScheduleListFilter(actionActivePredicates.invoke()))
            .map { entries ->
                entries.filterIsInstance<TemporalScheduleItem>()
            }
            .asFlow()
    }
}
