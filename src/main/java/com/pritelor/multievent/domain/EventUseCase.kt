/*
 * RxJava contract for an event catalog: a refresh that answers whether events are held, streams of
 * events, a lookup that may find nothing, and a record of an event being opened that only
 * completes.
 */
package com.pritelor.multievent.domain

import app.events.domain.EventGroup
import app.events.domain.SortOption
import com.pritelor.multievent.data.EventDTO
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.flowables.GroupedFlowable

/**
 * The event catalog as the multi-event screens use it: the events, one event by id, the events
 * grouped into sections for a sort option, and the record of an event being opened.
 */
interface EventUseCase {
    /**
     * True when the catalog holds events.
     */
    fun refreshEvents(): Single<Boolean>

    fun getEvents(): Flowable<EventDTO>

    /**
     * Each emitted GroupedFlowable is one section: its key is the EventGroup and its items are
     * that section's events.
     */
    fun getEventsGrouped(eventSort: SortOption): Flowable<GroupedFlowable<EventGroup, EventDTO>>

    fun getEvent(eventId: String): Flowable<EventDTO>

    fun eventExists(eventId: String): Maybe<EventDTO>

    fun eventAccessed(eventDTO: EventDTO): Completable
}
