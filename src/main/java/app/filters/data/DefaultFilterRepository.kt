package app.filters.data

import app.filters.local.FilterLocalDataSource
import app.filters.model.FilterValue
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Default implementation of FilterRepository that uses a FilterLocalDataSource to store and retrieve
 * filter information.
 */
open class DefaultFilterRepository(
    filterId: String,
    protected open val filterLocalDataSource: FilterLocalDataSource = FilterLocalDataSource(filterId)
) : FilterRepository {
    /**
     * A reactive stream of filter values. This is a BehaviorSubject,
     * which notifies observers of any changes to the values.
     */
    private var subject: BehaviorSubject<List<*>> = BehaviorSubject.create()

    /**
     * Loads the filter values from the local data source, using the provided defaults,
     * and returns an observable emitting the lists of values.
     *
     * @param defaults The default list of filter values.
     * @return An `Observable` containing the list of filter values.
     */
    override fun getValues(defaults: List<FilterValue<*>>): Observable<List<*>> {
        // Every call returns the same subject. Late subscribers receive the last emitted list
        // because it is a BehaviorSubject.
        val statefulSubject = subject;
        // Each call adds a new subscription to the data source that is never disposed. Every load
        // feeds the shared subject.
        filterLocalDataSource.getValues(defaults).subscribe { statefulSubject.onNext(it) }
        return statefulSubject
    }

    /**
     * Stores the provided list of filter values to the local data source and updates the
     * observable stream with the stored values.
     *
     * @param values The list of filter values to be stored and emitted.
     */
    override fun storeValues(values: List<FilterValue<*>>) {
        // The write happens before the emit, so observers see values that have already been handed
        // to the data source.
        filterLocalDataSource.storeValues(values)
        // Emit the stored values to observers.
        subject.onNext(values.map { filterValue -> filterValue.value })
    }
}
