/*
 * Event store contract covering readiness, saving one event, the full and key-filtered streams,
 * grouped sections per SortOption, and text search returning an Observable.
 */
package app.events.domain;

import com.pritelor.multievent.data.EventDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;

public interface EventRepository {
    Single<Boolean> observeReady();
    Completable saveEvent(EventDTO data);
    Flowable<EventDTO> observeEvents();
    Flowable<EventDTO> observeEventsByKey(String key);
    Flowable<GroupedFlowable<EventGroup, EventDTO>> observeGroups(SortOption sortOption);
    Observable<EventDTO> searchEvents(String query);
}
