package app.schedule.domain

import app.info.ObjectIdentifier
import app.schedule.data.ScheduleRepository
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

open class DefaultAllCategoryLinksUseCase(repository: ScheduleRepository) : AllCategoryLinksUseCase {
    override fun getAllCategoryLinks(): Flowable<Map<String, List<ObjectIdentifier>>> =
        Flowables.combineLatest(
            repository.queryAllVenues(),
            repository.queryVenues()
        ) { sessions, venues ->
            val sessionLinks = sessions
                .map { Pair(it.sessionId, ObjectIdentifier(ScheduleKeys.sessionCategoryKey, it.categoryId)) }

            // Both streams are keyed by sessionId, so one session can map to category identifiers
            // of both kinds; any new emission from either source rebuilds the whole map.
            val venueLinks = venues
                .map { Pair(it.sessionId, ObjectIdentifier(ScheduleKeys.venueCategoryKey, it.categoryId)) }

            (sessionLinks + venueLinks)
                .groupBy { it.first}
                .map{ it.key to it.value.map { it.second}}
                .toMap()
        }

    protected open val repository: ScheduleRepository = repository
}
