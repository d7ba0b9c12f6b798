/*
 * Turns schedule-list intents into a stream of full view states. Each intent from the intent
 * bridge goes through mapIntent to an observable of partial states, and scan folds those into a
 * ScheduleListViewState, starting from getInitialState. Call initialize before sessionsViewState
 * is first read, because the lazy stream starts with whatever startIntent holds at that moment; if
 * it was never called, that is Wait, which emits nothing. Load runs the filtered sessions through
 * item, action, day-grouping and view-model transforms. Action and ConsumeTakeOverAction invoke an
 * action and surface its take-over results.
 */
package com.pritelor.library.feature.schedule.view

import app.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import app.actions.canTakeOver
import app.resources2.ScheduleAppComponent
import app.schedule.data.model.SessionsFilter
import app.schedule.domain.DayGrouper
import com.pritelor.library.feature.schedule.view.intent.MviScheduleListIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleListViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleListViewState
import app.mvi.viewmodel.MviViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

open class MviSessionsViewModel(
    actionComponent: ActionComponent,
    private val scheduleAppComponent: ScheduleAppComponent,
    private val transformer: ScheduleViewModelTransformer
) : MviViewModel<MviScheduleListIntent, ScheduleListViewState, PartialScheduleListViewState>() {

    /**
     * Read only once, when sessionsViewState is first evaluated, so calling initialize after that
     * does not change the running stream.
     */
    private var startIntent: MviScheduleListIntent = MviScheduleListIntent.Wait

    override fun getInitialIntent(): MviScheduleListIntent = startIntent
    override fun getInitialState(): ScheduleListViewState = ScheduleListViewState(true, null)

    private var connection: Disposable? = null

    protected val actionRegistry = actionComponent.registry
    protected val actionsUseCase = scheduleAppComponent.actionsUseCase
    protected val actionInvocationUseCase = actionComponent.getActionInvocationUseCase()

    /**
     * replay(1).autoConnect(1) connects upstream on the first subscriber and gives each later
     * subscriber the latest state, so a view that subscribes again gets the current state without
     * reloading. autoConnect never disconnects on its own, so the connection is kept for onCleared
     * to dispose.
     */
    open val sessionsViewState by lazy {
        getIntentBridge()
            .startWith(getInitialIntent())
            .flatMap(::mapIntent)
            .scan(getInitialState(), BiFunction(ScheduleStateReducer::reduce))
            .subscribeOn(Schedulers.io())
            .replay(1)
            .autoConnect(1) { connection = it }
    }

    override fun onCleared() {
        super.onCleared()
        actionsUseCase.dispose()
        connection?.dispose()
    }

    /**
     * Each intent gets its own partial-state observable and flatMap merges them, so a new Load
     * does not cancel an earlier one that is still emitting.
     */
    override fun mapIntent(intent: MviScheduleListIntent): Observable<PartialScheduleListViewState> {
        return when (intent) {
            is MviScheduleListIntent.Wait -> Observable.empty()
            is MviScheduleListIntent.Load -> loadSessions(intent.filter)
            is MviScheduleListIntent.Action -> invokeAction(intent.actionModel)
            is MviScheduleListIntent.ConsumeTakeOverAction -> takeOverActionConsumed(intent)
            is MviScheduleListIntent.UpdateListPosition -> updatePosition(intent)
        }.subscribeOn(Schedulers.io())
    }

    fun initialize(filter: SessionsFilter) {
        startIntent = MviScheduleListIntent.Load(filter)
    }

    protected open fun loadSessions(filter: SessionsFilter): Observable<PartialScheduleListViewState> {
        val sessionFilterUseCase = scheduleAppComponent.sessionFilterUseCase
        val scheduleItemTransformer = scheduleAppComponent.scheduleItemTransformer
        // replay(1).autoConnect() shares one subscription to the filtered sessions among the
        // composed transformers and caches the last emitted list.
        val allItems = sessionFilterUseCase.loadFilteredSessions(filter).replay(1).autoConnect()

        // Loading is emitted first. An error anywhere in the chain becomes a single Error state
        // and ends only this inner observable, so the outer state stream keeps running.
        return allItems.compose(scheduleItemTransformer)
            .compose(actionsUseCase)
            .compose(DayGrouper())
            .compose(transformer.transformSessions())
            .map(SessionListMapper)
            .startWith(PartialScheduleListViewState.Loading())
            .onErrorReturn(ErrorMapper)
    }

    protected open fun takeOverActionConsumed(intent: MviScheduleListIntent.ConsumeTakeOverAction): Observable<PartialScheduleListViewState> {
        // TakeOverActionConsumed is emitted before nextAction is invoked, so the reducer handles
        // the consumed take-over before any result of the next action.
        return invokeAction(intent.nextAction).startWith(PartialScheduleListViewState.TakeOverActionConsumed(intent.takeOverAction))
    }

    protected open fun updatePosition(intent: MviScheduleListIntent.UpdateListPosition): Observable<PartialScheduleListViewState> {
        return Observable.just(PartialScheduleListViewState.Position(intent.position))
    }

    protected open fun invokeAction(actionModel: ActionModel): Observable<PartialScheduleListViewState> {
        // publish().autoConnect(2) waits for two subscribers, the actions use case and the
        // returned chain, before executing. Neither misses early results, and the action only runs
        // once flatMap subscribes to the returned observable.
        val result = actionInvocationUseCase
            .execute(actionModel)
            .publish()
            .autoConnect(2)

        // The actions use case also observes every invocation result
        result.subscribe(actionsUseCase)

        // Only results the registry allows to take over become AddTakeOverAction states; all other
        // results reach just the actions use case.
        return result
            .filter { actionRegistry.canTakeOver(it) }
            .map<PartialScheduleListViewState>(ActionResultMapper)
            .concatWith(Observable.empty())
    }

    object ScheduleStateReducer {

        /**
         * Delegates to the partial state itself, which decides how it changes the previous full
         * state.
         */
        fun reduce(previousState: ScheduleListViewState, currentState: PartialScheduleListViewState): ScheduleListViewState {
            return currentState.reduce(previousState)
        }
    }

    object SessionListMapper : Function<List<ScheduleViewModel>, PartialScheduleListViewState> {

        override fun apply(sessionList: List<ScheduleViewModel>): PartialScheduleListViewState {
            // An empty list maps to Empty rather than to Data with no items.
            return when (sessionList.isEmpty()) {
                true -> PartialScheduleListViewState.Empty()
                false -> PartialScheduleListViewState.Data(data = sessionList)
            }
        }
    }

    object ErrorMapper : Function<Throwable, PartialScheduleListViewState.Error> {

        override fun apply(reason: Throwable): PartialScheduleListViewState.Error {
            return PartialScheduleListViewState.Error(reason = reason)
        }
    }

    object ActionResultMapper : Function<ActionModel, PartialScheduleListViewState.AddTakeOverAction> {
        override fun apply(actionModel: ActionModel): PartialScheduleListViewState.AddTakeOverAction {
            return PartialScheduleListViewState.AddTakeOverAction(actionModel)
        }
    }
}
