/*
 * Abstract view model that turns schedule intents into one shared stream of full view states. The
 * initial intent is emitted ahead of bridged intents, each intent is flat-mapped to partial
 * states, and scan folds each partial state onto the previous full state, starting from the
 * initial state. replay(1) gives each new subscriber the latest state, and autoConnect starts the
 * upstream on the first subscriber and hands over its disposable.
 */
package com.pritelor.library.feature.schedule.view

import app.resources2.ScheduleAppComponent
import com.pritelor.library.feature.schedule.view.nav.ScheduleInitializer
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleViewState
import app.mvi.viewmodel.MviViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Model that represents the full state
 */
abstract class MviScheduleViewModel(
    protected val scheduleAppComponent: ScheduleAppComponent,
    protected val transformer: ScheduleViewModelTransformer
) : MviViewModel<MviScheduleIntent, ScheduleViewState, PartialScheduleViewState>() {
    /**
     * Set by the autoConnect callback when the first subscriber arrives; stays null if
     * scheduleViewState is never subscribed.
     */
    private var connection: Disposable? = null
    // ------------------------------------ METHODS ----------------------------------------
    /*
     * functions
     */
    abstract fun initialize(init: ScheduleInitializer)
    // ------------------------------------ DATA ---------------------------------------

    /**
     * Schedule view state
     */
    open val scheduleViewState: Observable<ScheduleViewState> by lazy {
        // get the schedule view state
        getIntentBridge()
            .startWith(getInitialIntent())
            .flatMap(::mapIntent)
            .scan(getInitialState()) { previousState, currentState ->
                // reduce the previous state with the partial state
                currentState.reduce(previousState)
            }
            .observeOn(Schedulers.io())
            .replay(1)
            .autoConnect(1, Consumer<Disposable> { disposable -> connection = disposable })
    }

    /**
     * The safe call covers a view model cleared before anyone subscribed; disposing the connection
     * stops the shared upstream even while subscribers remain.
     */
    override fun onCleared() {
        super.onCleared()

        // dispose
        connection?.dispose()
    }
}
