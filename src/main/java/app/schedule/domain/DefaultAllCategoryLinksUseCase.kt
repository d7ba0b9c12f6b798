/*
 * Builds a map from session id to category identifiers, rebuilt whenever either repository stream
 * emits. Each row's categoryId is wrapped under the session or the venue category key.
 */
package app.schedule.domain

import app.info.ObjectIdentifier
import app.cache.schedule.DataSource
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

open class DefaultAllCategoryLinksUseCase(repository: DataSource) : CategoryLinksUseCase {
    /**
     * A new combined Flowable is built on each read of this property.
     */
    override val categoryLinks: Flowable<Map<String, List<ObjectIdentifier>>> get() =
        Flowables.combineLatest(
            repository.queryAllVenues(),
            repository.queryVenues()
        ) { sessions, venues ->
            val sessionLinks = sessions
                .map { Pair(it.sessionId, ObjectIdentifier(ScheduleKeys.sessionCategoryKey, it.categoryId)) }

            val venueLinks = venues
                .map { Pair(it.sessionId, ObjectIdentifier(ScheduleKeys.venueCategoryKey, it.categoryId)) }

            (sessionLinks + venueLinks)
                .groupBy { it.first}
                .map{ it.key to it.value.map { it.second}}
                .toMap()
        }

    /**
     * The getter reads this property rather than the constructor argument, so a subclass
     * overriding it changes which source is queried.
     */
    protected open val repository: DataSource = repository
}
