/*
 * Serves event queries as Rx streams over the component's catalog. Each read starts from
 * getEvents, a one-time snapshot of the catalog that then completes, with sorting, grouping and id
 * lookup added as operators on that stream; coroutine calls on the catalog are bridged into Rx
 * types.
 */
package com.pritelor.multievent.domain

import app.events.domain.ComparatorFactory
import app.events.domain.EventGroup
import app.events.domain.SortOption
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.flowables.GroupedFlowable
import io.reactivex.functions.Predicate
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle

class DefaultEventUseCase(
    private val component: MEGComponent
) : EventUseCase {

    private val mEventSortFactory: ComparatorFactory = component.eventSortFactory

    /**
     * Emits the catalog's cached-events check as one boolean.
     */
    override fun refreshEvents(): Single<Boolean> = rxSingle {
        component.getCatalog().hasCachedEvents()
    }

    /**
     * Only the first emission of observeEvents is read, so later catalog changes never reach
     * subscribers.
     */
    override fun getEvents() = rxFlowable<EventDTO> {
        try {
            component.getCatalog()
                .observeEvents().first().iterator()
                .forEach { send(it) }
        } catch (e: NoSuchElementException) {
            // the flow completed without emitting a value
        }
        // The block's end ends the stream after the snapshot, or at once if the flow emitted
        // nothing (close() here would cancel the publisher and fail the stream).
    }

    /**
     * sorted buffers all events before emitting, which relies on the snapshot stream being finite.
     */
    fun getEvents(eventSort: SortOption): Flowable<EventDTO> {
        return getEvents()
            .sorted(mEventSortFactory.createComparator(eventSort))
    }

    override fun getEventsGrouped(
        eventSort: SortOption
    ): Flowable<GroupedFlowable<EventGroup, EventDTO>> = getEvents(eventSort)
        .compose(component.eventGroupFactory.createPipeline(eventSort))

    /**
     * An empty id yields an empty stream without reading the catalog; otherwise at most one event
     * is emitted, the first whose id matches.
     */
    override fun getEvent(eventId: String): Flowable<EventDTO> = when {
        eventId.isEmpty() -> Flowable.empty()
        else -> getEvents()
            .filter(EventIdMatcher(eventId))
            .firstElement()
            .toFlowable()
    }


    /**
     * Completes empty when no id matches.
     */
    override fun eventExists(eventId: String): Maybe<EventDTO> = getEvents()
        .filter(FirstEventIdMatcher(eventId))
        .firstElement()

    /**
     * Saves a copy whose accessDate is now; the passed DTO is left unchanged.
     */
    override fun eventAccessed(eventDTO: EventDTO) = rxCompletable {
        component.getCatalog().saveEvent(
            eventDTO.copy(accessDate = Date())
        )
    }

    private class FirstEventIdMatcher(
        private val eventId: String
    ) : Predicate<EventDTO> {
        override fun test(t: EventDTO) = eventId == t.id
    }

    private class EventIdMatcher(
        val eventId: String
    ) : Predicate<EventDTO> {
        override fun test(t: EventDTO) = eventId == t.id
    }
}
