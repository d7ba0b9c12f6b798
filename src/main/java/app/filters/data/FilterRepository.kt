package app.filters.data

import app.filters.model.FilterValue
import io.reactivex.Observable

/**
 * The emitted lists hold the raw values of each FilterValue (List<*>), not FilterValue objects.
 * This matches what storeValues emits.
 */
interface FilterRepository {
    /**
     * Loads the filter values from the local data source, using the provided defaults,
     * and returns an observable emitting the lists of values.
     *
     * @param defaults The default list of filter values.
     * @return An `Observable` containing the list of filter values.
     */
    fun getValues(defaults: List<FilterValue<*>>): Observable<List<*>>

    /**
     * Stores the provided list of filter values to the local data source and updates the
     * observable stream with the stored values.
     *
     * @param values The list of filter values to be stored and emitted.
     */
    fun storeValues(values: List<FilterValue<*>>)
}
