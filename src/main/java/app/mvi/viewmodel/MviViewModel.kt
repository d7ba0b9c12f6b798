package app.mvi.viewmodel

import androidx.lifecycle.ViewModel
import app.mvi.intent.MviIntent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * An MVI style [ViewModel] handling MVI reducers and subjects in order to bind reducer to the state
 *
 * @param [I] intent
 * @param [S] state
 * @param [PS] partial state
 *
 * state is dictated by intent <- intent to state transformation.
 */
abstract class MviViewModel<I : MviIntent, S : MviState, PS : MviPartialState<S>> : ViewModel() {

    /**
     * Intent (intent) to be transformed to state
     * the subject is used to 'multicast' the calls to subscribers
     */
    private val intentSubject = BehaviorSubject.create<I>()

    /**
     * Subscription of the intent to state pipeline, set once [state] is first read
     */
    private var stateDisposable: Disposable? = null

    /**
     * Helper method to handle UI intent (intent) sent from outside
     * @param intent intent from the view
     */
    fun onIntent(intent: I) {
        // A BehaviorSubject keeps only its latest value. Intents sent before state is first read
        // are lost except the last one, which is replayed after the initial intent.
        getIntentBridge().onNext(intent)
    }

    /**
     * This acts like a bridge to [intentSubject]
     */
    protected open fun getIntentBridge(): BehaviorSubject<I> = intentSubject

    /**
     * This method will be called with every intent received.
     * @param intent intent from the view
     * @return observable of action (partial state) that will be fed to reducing (one source of truth).
     */
    protected abstract fun mapIntent(intent: I): Observable<PS>

    /**
     * A method telling what sort of flow should data stream be triggered.
     * @return the intent that should trigger the first flow of data (whatever it is represents).
     */
    protected abstract fun getInitialIntent(): I

    /**
     * A method giving the initial state we start off with, then based on intents this state will be
     * changed into the state we want to be at - like being single source of truth.
     * @return base state for the ongoing intent flow
     */
    protected abstract fun getInitialState(): S

    /**
     * Public representation of the single source of truth state in order to subscribe to.
     * Being a [BehaviorSubject], it emits the latest state to every new subscriber.
     */
    val state: BehaviorSubject<S> by lazy {

        // Built once on the first read of state. The pipeline subscribes here, so intents are only
        // mapped from then on.
        val stateSubject = BehaviorSubject.create<S>()

        /*
         * startWith adds the initial intent to the stream.
         * switchMap maps each intent to its partial states, dropping the mapping of the previous intent.
         * scan reduces the partial states into the state, starting off with the initial state.
         * */
        stateDisposable = getIntentBridge()
            .startWith(getInitialIntent())
            .switchMap(FunctionAdapter(::mapIntent))
            .scan(getInitialState()) { previousState, currentState -> currentState.reduce(previousState) }
            .observeOn(Schedulers.io())
            .subscribe({ stateSubject.onNext(it) }, { stateSubject.onError(it) }, { stateSubject.onComplete() })

        // Each new intent cancels the partial states still pending from the previous one through
        // switchMap. The reduced state is still carried forward by scan, so no state is reset.
        stateSubject
    }

    override fun onCleared() {
        stateDisposable?.dispose()
        super.onCleared()
    }
}
