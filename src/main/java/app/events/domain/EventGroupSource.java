/*
 * Exposes a readiness signal, the flat event stream, and events split into EventGroup sections per
 * SortOption.
 */
package app.events.domain;

import com.pritelor.multievent.data.EventDTO;

import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.Flowable;
import io.reactivex.Single;

public interface EventGroupSource {
    Single<Boolean> observeReady();
    Flowable<EventDTO> observeEvents();
    Flowable<GroupedFlowable<EventGroup, EventDTO>> observeGroups(SortOption sortOption);
}
