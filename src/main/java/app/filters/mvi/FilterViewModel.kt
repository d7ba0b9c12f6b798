/*
 * Runs a filter screen as an MVI pipeline: intents from the intent bridge, preceded by Loading,
 * are mapped by mapIntent to partial states, which StateReducer folds onto the previous
 * FilterViewState, starting from a loading state. An Initialize intent creates a FilterController
 * from the registry and stores it in useCase. Update, Reset and Apply later read useCase, so
 * before a controller exists they emit an Error, or for Apply the save does nothing. The resulting
 * stream is replayed to late subscribers, and its upstream connection is kept so onCleared can
 * dispose it.
 */
package app.filters.mvi

import app.filter.category.FilterController
import app.filter.intent.FilterIntent
import app.filters.model.FilterValue
import app.filter.api.Filterable
import app.filters.registry.FilterRegistryModule
import app.mvi.viewmodel.MviViewModel
import filter.model.FilterDataViewModel
import filter.model.FilterViewModel as FilterItemViewModel
import filter.state.FilterViewState
import filter.state.PartialFilterViewState
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

open class FilterViewModel(
    protected open val filtersAppComponent: FilterRegistryModule,
    protected open val transformer: FilterViewModelTransformer
) : MviViewModel<FilterIntent, FilterViewState, PartialFilterViewState>() {

    protected open var useCase: FilterController? = null
    protected var connection: Disposable? = null

    override fun getInitialIntent(): FilterIntent = FilterIntent.Loading
    override fun getInitialState(): FilterViewState = FilterViewState(loading = true)

    val filterViewState: Observable<FilterViewState> by lazy {
        // The chain only starts with the first subscriber, and replay(1) gives each later
        // subscriber the latest state. Because of flatMap, an earlier intent's stream keeps
        // emitting, so states from an Initialize can interleave with those of later intents.
        getIntentBridge()
            .startWith(getInitialIntent())
            .flatMap { mapIntent(it) }
            .scan(getInitialState(), StateReducer)
            .observeOn(Schedulers.io())
            .replay(1)
            .autoConnect(1) {
                // autoConnect does not disconnect when subscribers leave, so this disposable is
                // the only handle for stopping the shared chain.
                connection = it
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Stays null if filterViewState was never subscribed, since the lazy chain then never
        // connected.
        connection?.dispose()
    }

    override fun mapIntent(intent: FilterIntent): Observable<PartialFilterViewState> {
        return when (intent) {
            is FilterIntent.Initialize -> loadFilters(intent)
            is FilterIntent.Update -> updateFilter(intent)
            is FilterIntent.Reset -> resetFilters()
            is FilterIntent.Apply -> applyFilter()
            is FilterIntent.UpdateState -> updateState(intent)
            is FilterIntent.Loading -> {
                Observable.just(PartialFilterViewState.Loading())
            }
        }
    }

    protected open fun loadFilters(intent: FilterIntent.Initialize): Observable<PartialFilterViewState> {
        // When filterId equals the current key, nothing is emitted and the existing controller and
        // its stream stay in place. This includes a null filterId while no controller exists.
        if (useCase?.key  == intent.filterId) return Observable.empty()
        // A different id replaces useCase, and a null id clears it. If createView yields null, the
        // Error branch below is taken.
        useCase = intent.filterId?.let { filtersAppComponent.registry.createView(it) }

        // Each new emission from either the transformed filters or the controller's results
        // recomputes the counts. Errors become an Error state instead of ending this inner stream,
        // and Loading is emitted first.
        return useCase?.let { useCase ->
            Observables.combineLatest(transformer.transformFilters(useCase), useCase.resultsFlow)
                .map<PartialFilterViewState>(FilterResultMapper(useCase))
                .observeOn(Schedulers.io())
                .onErrorReturn(ErrorResultMapper)
                .startWith(PartialFilterViewState.Loading())

        } ?: Observable.just(
            PartialFilterViewState.Error(
                reason = Throwable("Use Case for filter id ${intent.filterId} not found.")
            )
        )
    }

    protected open fun updateFilter(intent: FilterIntent.Update): Observable<PartialFilterViewState> {
        return useCase?.let { useCase ->
            val predicateProvider = FilterPredicateProvider(useCase)
            // No count is computed here. The Count state carries the index, the new value and a
            // function that builds a predicate from a list of current values through the
            // controller.
            Observable.just<PartialFilterViewState>(
                PartialFilterViewState.Count(
                    filterIndex = intent.index,
                    newValue = intent.filterValue,
                    filterPredicate = predicateProvider
                )
            )
        } ?: Observable.just(PartialFilterViewState.Error(
            reason = Throwable("Use Case is null.")
        ))
    }

    protected open fun resetFilters(): Observable<PartialFilterViewState> {

        return useCase?.let { useCase ->
            val values = useCase.filters.mapNotNull { filter ->
                filter.defaultValue
            }
            Observable.just(PartialFilterViewState.UpdateValues(values))
        } ?: Observable.just(PartialFilterViewState.Error(Throwable("Use Case is null.")))
    }

    protected open fun applyFilter(): Observable<PartialFilterViewState> {
        // The save is deferred. saveFunc turns each filter's name and currentValue into a
        // FilterValue, and it reads useCase when it is invoked, not when the intent was handled.
        return Observable.just(
            PartialFilterViewState.Apply(
                saveFunc = { currentFilters ->
                    useCase?.setSelectedItems(
                        currentFilters.map { filter -> FilterValue(filter.name, filter.currentValue) }
                    )
                }
            )
        )
    }

    protected open fun updateState(intent: FilterIntent.UpdateState): Observable<PartialFilterViewState> {
        return Observable.just(
            PartialFilterViewState.UpdateFilterState(
                index = intent.index,
                newState = intent.newState
            )
        )
    }

    /**
     * Turns any upstream throwable into an Error state, so the loading stream emits it rather than
     * failing.
     */
    private object ErrorResultMapper : Function<Throwable, PartialFilterViewState> {
        override fun apply(it: Throwable): PartialFilterViewState.Error {
            return PartialFilterViewState.Error(reason = it)
        }
    }

    private class FilterPredicateProvider(private val selected: FilterController) : (List<Any?>) -> ((Filterable?) -> Boolean) {
        override fun invoke(currentValues: List<Any?>): (Filterable?) -> Boolean {
            return selected.createPredicate(currentValues)
        }
    }

    private class FilterResultMapper(private val controller: FilterController) : Function<Pair<List<FilterItemViewModel>, List<Filterable?>>, PartialFilterViewState.InitialData> {
        override fun apply(filtersAndResults: Pair<List<FilterItemViewModel>, List<Filterable?>>): PartialFilterViewState.InitialData {
            val filterData = filtersAndResults.first
            val results = filtersAndResults.second
            // With 10 results of which 3 pass the predicate built from the filters' current
            // values, maxCount is 10, currentCount is 3, and countList keeps all 10 results.
            val predicate = controller.createPredicate(filterData.map { it.currentValue })
            val numberOfRanges = results.size
            val numberOfMatchingRanges = results.filter(predicate).size

            val data = FilterDataViewModel(
                filters = filterData,
                maxCount = numberOfRanges,
                currentCount = numberOfMatchingRanges,
                countList = results
            )
            return PartialFilterViewState.InitialData(data)
        }
    }

    /**
     * Each partial state computes the next full state from the previous one through its own
     * reduce.
     */
    private object StateReducer : BiFunction<FilterViewState, PartialFilterViewState, FilterViewState> {
        override fun apply(previousState: FilterViewState, currentState: PartialFilterViewState): FilterViewState {
            return currentState.reduce(previousState)
        }
    }

}
