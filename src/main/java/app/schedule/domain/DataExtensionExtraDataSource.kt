/*
 * Loads extra data for a list of object identifiers. It queries the repository once with every
 * registered key and all ids, groups the rows by key, and hands each group to the source
 * registered for that key. Every id-and-key pair first gets an ExtraData with null data, so the
 * result has one entry per pair, replaced wherever a source returns data.
 */
package app.schedule.domain

import app.info.ObjectIdentifier
import schedule.api.ExtraDataLoader
import schedule.api.ExtraDataSource
import schedule.api.model.ExtraData
import app.cache.schedule.DataSource
import io.reactivex.Observable

class DataExtensionExtraDataSource(
    private val dataExtensions: Map<String, ExtraDataSource>,
    private val repo: DataSource
) : ExtraDataLoader {


    /**
     * gets extra data for schedule items from the data set and the [ExtraDataSource]s registered
     * to the available keys
     */
    override fun getExtraData(
        ids: List<ObjectIdentifier>
    ): Observable<List<ExtraData>> =
        dataExtensions
            .keys
            .toList()
            .run { repo.queryByKeys(this, ids).toObservable() }
            .map { extensionList ->
                val defaultMap: MutableMap<Pair<ObjectIdentifier, String>, ExtraData> =
                    mutableMapOf()
                // For 2 ids and 3 registered keys, this seeds 6 entries with null data.
                ids.forEach { id ->
                    dataExtensions.keys.forEach { key ->
                        defaultMap[id to key] = ExtraData(id, key, null)
                    }
                }

                extensionList
                    .groupBy { it.key}
                    .forEach {
                        val extraDataSource = dataExtensions[it.key]
                        val extraData = extraDataSource?.loadExtraData(it.value)
                        extraData?.forEach {
                            defaultMap[it.id to it.key] = it
                        }
                    }

                // The values keep the insertion order of the seeded pairs, and pairs a source
                // returns outside that set are added after them.
                defaultMap.toList().toMap().values.toList()
            }

}
