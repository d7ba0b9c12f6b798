/*
 * Drives the schedule screen as an MVI view model, where each intent maps to a stream of partial
 * view states subscribed on the io scheduler. Loading splits one shared schedule source into a
 * days stream and a pages stream, then joins them into Loading, Data, Empty or Error states.
 * Action intents run the action once, feed its results to the actions use case and pass take-over
 * actions on as states. initialize must run before the initial state is read, or the initializer
 * is missing from it.
 */
package com.pritelor.library.feature.schedule.view

import app.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import app.actions.canTakeOver
import actions.usecase.ActionExecutionUseCase
import actions.usecase.ActionsUseCase
import app.resources2.ScheduleAppComponent
import schedule.api.model.ScheduleItemWithLabel
import com.pritelor.library.feature.schedule.view.nav.ScheduleInitializer
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.NextPositionIdsGenerator
import com.pritelor.library.feature.schedule.view.model.position.PositionDataUpdater
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleViewState
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.ZonedDateTime

open class DefaultMviScheduleViewModel(
        actionComponent: ActionComponent,
        scheduleAppComponent: ScheduleAppComponent,
        transformer: ScheduleViewModelTransformer
) : MviScheduleViewModel(scheduleAppComponent, transformer) {

    protected val actionRegistry: ActionRegistry = actionComponent.registry

    /**
     * This use case has two roles: it transforms items in the pages stream and it observes action
     * invocations. It is disposed in onCleared.
     */
    protected val actionsUseCase: ActionsUseCase<ScheduleItemWithLabel> = scheduleAppComponent.actionsUseCase

    protected val actionInvocationUseCase: ActionExecutionUseCase = actionComponent.getActionInvocationUseCase()

    override fun getInitialIntent(): MviScheduleIntent = MviScheduleIntent.Load

    /**
     * The screen starts loading; initialize only adds the initializer to this state.
     */
    private var startState: ScheduleViewState = ScheduleViewState(loading = true)

    override fun getInitialState(): ScheduleViewState = startState

    override fun initialize(init: ScheduleInitializer) {
        // The copy keeps loading = true, and a second call replaces the earlier initializer.
        startState = startState.copy(initializer = init)
    }

    override fun onCleared() {

        super.onCleared()

        actionsUseCase.dispose()

        connection?.dispose()
    }

    protected var connection: Disposable? = null

    protected open fun loadSchedule(): Observable<PartialScheduleViewState> {

        val allTemporalItemsUseCase = scheduleAppComponent.scheduleProvider

        val scheduleItemsTransformer = scheduleAppComponent.scheduleItemTransformer

        val itemGroupingTransformer = scheduleAppComponent.scheduleItemGroup

        val eventDaysTransformer = scheduleAppComponent.sessionTransformer

        val scheduleOptionsProvider = scheduleAppComponent.temporalItemSource

        // shared by the pages and the days streams
        val allTemporalItems = allTemporalItemsUseCase.loadSchedules().replay(1).refCount()

        // Each emitted list of days is mapped element by element through transformEventDay.
        val allDays = allTemporalItems.compose(eventDaysTransformer).map { days -> days.map { transformer.transformEventDay(it) } }

        // The order matters here: raw items are transformed first, then pass through the actions
        // use case, then are grouped, and are finally turned into pages.
        val allPages = allTemporalItems.compose(scheduleItemsTransformer).compose(actionsUseCase).compose(itemGroupingTransformer).compose(transformer.transformPages())

        // withLatestFrom emits only when pages emit, and it drops any page list that arrives
        // before the first days value. A new days value alone emits nothing. The stream starts
        // with Loading, and any error ends it with one Error state built by ErrorMapper.
        val result = allPages.withLatestFrom(allDays).map { (pageList, daysList) ->

            if (pageList.isEmpty()) {

                // An empty page list yields Empty even when the days list is not empty.
                PartialScheduleViewState.Empty()
            }
            else {

                val eventData = ScheduleDataViewModel(daysList, pageList)

                // The position updater starts with no position and the time of this emission, and
                // the options item is read again on each page emission.
                PartialScheduleViewState.Data(eventData, getPositionUpdater(null), scheduleOptionsProvider.getItem())
            }
        }.startWith(PartialScheduleViewState.Loading()).onErrorReturn(ErrorMapper)

        return result
    }

    override fun mapIntent(intent: MviScheduleIntent): Observable<PartialScheduleViewState> {

        val result: Observable<PartialScheduleViewState> = when (intent) {

            is MviScheduleIntent.Load -> loadSchedule()

            is MviScheduleIntent.UpdatePosition -> updatePosition(intent)

            is MviScheduleIntent.Action -> invokeAction(intent.actionModel)

            is MviScheduleIntent.ConsumeTakeOverAction -> takeOverActionConsumed(intent)

            is MviScheduleIntent.AuthChange -> authStatusChange(intent)
        }

        // subscribeOn moves the subscription, and so the start of loading or action execution,
        // onto the io scheduler for every intent type.
        return result.subscribeOn(Schedulers.io())
    }

    protected open fun updatePosition(intent: MviScheduleIntent.UpdatePosition): Observable<PartialScheduleViewState> =

            Observable.defer {

                // defer reads the clock when the stream is subscribed, not when mapIntent builds
                // it.
                val positionUpdater = getPositionUpdater(intent.position)

                Observable.just(PartialScheduleViewState.Position(positionUpdater))
            }

    protected open fun invokeAction(actionModel: ActionModel): Observable<PartialScheduleViewState> {

        // one invocation shared by the actions use case and the returned stream
        val actionInvocations = actionInvocationUseCase.execute(actionModel).publish().autoConnect(2)

        // Because of autoConnect(2), execution starts only once this subscriber and the subscriber
        // of the returned stream are both attached. If the returned stream is never subscribed,
        // the action never runs.
        actionInvocations.subscribe(actionsUseCase)

        // Only invocations the registry allows to take over become AddTakeOverAction states.
        // concatWith(never) keeps the returned stream open after the invocation completes, but an
        // error still ends it.
        return actionInvocations.filter { actionRegistry.canTakeOver(it) }.map<PartialScheduleViewState>(ActionInvokedMapper).concatWith(Observable.never<PartialScheduleViewState>())
    }

    /**
     * This emits TakeOverActionConsumed for the consumed action first, then the states from
     * invoking the next action.
     */
    protected open fun takeOverActionConsumed(intent: MviScheduleIntent.ConsumeTakeOverAction): Observable<PartialScheduleViewState> =

            invokeAction(intent.nextAction).startWith(PartialScheduleViewState.TakeOverActionConsumed(intent.takeOverAction))

    protected open fun getPositionUpdater(position: PositionViewModel?): PositionDataUpdater {

        // Each call takes a fresh timestamp, so updaters built at different times compute
        // positions against different current times.
        val now = ZonedDateTime.now()

        val positionIdsGenerator = NextPositionIdsGenerator(now)

        return PositionDataUpdater(positionIdsGenerator, position)
    }

    /**
     * This emits one AuthStateChange carrying the new state and then completes.
     */
    protected open fun authStatusChange(intent: MviScheduleIntent.AuthChange): Observable<PartialScheduleViewState> =

            Observable.just<PartialScheduleViewState>(PartialScheduleViewState.AuthStateChange(intent.state))
}
