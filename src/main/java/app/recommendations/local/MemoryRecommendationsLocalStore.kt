/*
 * Holds recommendations in a concurrent in-memory map under a string key built from the source and
 * the object types. A save collects the whole incoming stream before it replaces the entry.
 * Nothing is kept across a process restart.
 */
package app.recommendations.local

import app.info.ObjectType
import app.recommendations.Recommendation
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the last recommendations of each source and set of object types for as long as the app
 * runs; a save replaces what was kept for the same source and types.
 */
open class MemoryRecommendationsLocalStore : RecommendationsLocalStore {

    private val stored = ConcurrentHashMap<String, List<Recommendation>>()

    override fun getRecommendations(source: String?, objectTypes: List<ObjectType>): Observable<Recommendation> =
        Observable.defer { Observable.fromIterable(stored[key(source, objectTypes)] ?: emptyList()) }

    override fun saveRecommendations(
        source: String,
        objectTypes: List<ObjectType>,
        recommendations: Observable<Recommendation>
    ): Completable = recommendations.toList()
        .doOnSuccess { stored[key(source, objectTypes)] = it }
        .ignoreElement()

    /** Source and types, the types in a fixed order so the same set finds the same entry. */
    private fun key(source: String?, objectTypes: List<ObjectType>): String =
        (source ?: "") + "|" + objectTypes.map { it.type + "/" + (it.subtype ?: "") }.sorted().joinToString(",")
}
