package app.events.domain;

import com.pritelor.multievent.data.EventDto;

import k.a.b;
import k.a.h_2;
import k.a.m_2;
import k.a.z;

/**
 * Event storage: a readiness signal, saving, streams of all events or by key, grouped streams and
 * search.
 */
public interface EventRepository {
    z<Boolean> observeReady();
    b saveEvent(EventDto data);
    h_2<EventDto> observeEvents();
    h_2<EventDto> observeEventsByKey(String key);
    h_2<k.a.h0.b<EventGroup, EventDto>> observeGroups(SortOption sortOption);
    m_2<EventDto> searchEvents(String query);
}
