/*
 * Produces today's grouped schedule for the attendee, following their authentication state. Otto
 * login and logout events refresh a shared state flow, and each change cancels the running
 * pipeline and starts either the signed-in schedule pipeline or an empty-map stream. The bus
 * registration lasts only while getAllItems is being collected, so the subscribe handlers fire
 * only during collection.
 */
package app.schedule.today

import actions.api.ActionActivePredicate
import actions.usecase.ActionsUseCase
import app.schedule.domain.TemporalItemSource
import app.schedule.domain.MyAgendaScheduleListFilter
import com.squareup.otto.Subscribe
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.withContext
import schedule.api.ScheduleGroupingTransformer
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.AuthenticationState
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemWithLabel
import schedule.api.model.ScheduleKey

/**
 * The default grouper reads the time through a reference to currentTimeFlow's value, so it uses
 * the time at the moment grouping runs.
 */
open class TodaySessionListUseCase(
    protected val semantics: TodayStrings,
    protected val authUseCase: TemporalItemSource,
    protected val allTemporalItemsUseCase: ScheduleProvider,
    protected val extraDataUseCase: ScheduleItemTransformer,
    protected val actionActivePredicates: ()-> Set<ActionActivePredicate>,
    protected val currentTimeFlow: CurrentTimeFlow,
    protected val grouper: ScheduleGroupingTransformer = TodaySessionListGrouper(semantics, currentTimeFlow::value)
) {

    /**
     * Seeded with getItem on first access. A StateFlow ignores a value equal to its current one,
     * so repeated events with the same state do not restart the pipeline.
     */
    protected val authState by lazy { MutableStateFlow(authUseCase.getItem()) }

    @Subscribe
    fun onAttendeeLogin(event: AttendeeManager.ProfileVisibleEvent) {
        // Both handlers re-read the state rather than inferring it from the event type.
        authState.value = authUseCase.getItem()
    }

    @Subscribe
    fun onAttendeeLogout(event: AttendeeManager.SyncFlags) {
        authState.value = authUseCase.getItem()
    }

    open fun getAllItems(
        actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>
    ): Flow<Map<ScheduleKey, List<ScheduleEntry>>> =
        authState
            .transformLatest { state ->
                if (state == AuthenticationState.AUTHENTICATED) {
                    // transformLatest cancels the previous inner flow on each state change, so
                    // only one pipeline runs at a time.
                    emitAll(sessionsLoggedIn(actionsUseCase))
                } else {
                    emitAll(sessionsLoggedOut())
                }
            }
            .onStart {
                // Registers before the first state is handled. Registration and unregistration
                // both run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    EventBus.register(this@TodaySessionListUseCase)
                }
            }
            .onCompletion {
                withContext(Dispatchers.Main) {
                    EventBus.unregister(this@TodaySessionListUseCase)
                }
            }

    /**
     * The predicates are fetched on each call, so each switch to authenticated uses the current
     * set. Stages run in order: extra data, actions, filter, then grouping. conflate drops
     * intermediate results when downstream falls behind the ticks.
     */
    protected open fun sessionsLoggedIn(
        actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>
    ): Flow<Map<ScheduleKey, List<ScheduleEntry>>> =
        allTemporalItemsUseCase
            .loadSchedules()
            .asFlow()
            // re-emit on every time tick so the grouper regroups against the current time
            .combine(currentTimeFlow.flow) { items, _ -> items }
            .conflate()
            .asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            // apply filters, if any
            .compose(MyAgendaScheduleListFilter(actionActivePredicates()))
            .compose(grouper)
            .asFlow()

    /**
     * Emits an empty map on every tick, so collectors still receive updates while signed out.
     */
    protected open fun sessionsLoggedOut(): Flow<Map<ScheduleKey, List<ScheduleEntry>>> =
        currentTimeFlow.flow.map { emptyMap<ScheduleKey, List<ScheduleEntry>>() }
}
