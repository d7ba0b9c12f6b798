/*
 * Stores filter values as JSON strings in sync preferences, one key per filter under this source's
 * filterId. On reading, each value is parsed as the runtime class of its default. A missing key or
 * a read or parse error of the kinds caught gives back the default, so one value comes back for
 * each default passed in.
 */
package app.filters.local

import app.info.PreferenceHelper
import app.filters.model.FilterValue
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import java.lang.reflect.Type

open class FilterLocalDataSource(
        protected open val filterId: String,
        protected open val preferenceHelper: PreferenceHelper = PreferenceHelper()
) {
    protected open val gson = Gson()

    open fun getValues(defaults: List<FilterValue<*>>): Observable<List<*>> {
        // Emits one list whose order matches the defaults.
        return Observable.create { emitter ->
            emitter.onNext(defaults.map { getValue(it) })
        }
    }

    protected open fun <T> storeValue(filterValue: FilterValue<T>) {
        // A null value is not written, so any entry already stored under that key stays as it was.
        filterValue.value?.let {
            val serialized = gson.toJson(filterValue.value, it.javaClass)
            preferenceHelper.getSyncPrefs().put(prefsKey(filterValue.filterName), serialized)
        }
    }

    protected open fun <T> getValue(filterValue: FilterValue<T>): T {
        val key = prefsKey(filterValue.filterName)
        val serialized: String? = try {
            // A ClassCastException here means the stored entry is not a string, so the default is
            // used instead.
            preferenceHelper.getSyncPrefs().get(key, null)
        } catch (e: ClassCastException) {
            Logger.d(TAG, "Could not retrieve $key from preferences. Returning default of ${filterValue.value}", e)
            return filterValue.value
        }

        return try {
            // The stored JSON is read back as the runtime class of the default value
            filterValue.value?.let { defaultValue ->
                gson.fromJson<T>(serialized, defaultValue.javaClass as Type)
            } ?: filterValue.value
        } catch (e: JsonParseException) {
            Logger.d(TAG, "Could not deserialize value of $serialized after retrieving $key from preferences. Returning default of ${filterValue.value}", e)
            filterValue.value
        } catch (e: UnsupportedOperationException) {
            Logger.d(TAG, "Could not deserialize value of $serialized after retrieving $key from preferences. Returning default of ${filterValue.value}", e)
            filterValue.value
        }
    }

    open fun storeValues(values: List<FilterValue<*>>) {
        values.forEach { storeValue(it) }
    }

    protected open fun prefsKey(filterName: String): String {
        // filterId is part of the key, so equal filter names under different ids do not overwrite
        // each other.
        return "com.pritelor.library.feature.filters.data.$filterId.$filterName"
    }

    companion object {
        private const val TAG = "FilterLocalDataSource"
    }
}
