package app.events.domain;

import com.pritelor.multievent.data.EventDto;

import k.a.h0.b;
import k.a.h_2;
import k.a.z;

/**
 * Read side of the repository: readiness, all events, and events grouped by a sort option.
 */
public interface EventGroupSource {
    z<Boolean> observeReady();
    h_2<EventDto> observeEvents();
    h_2<b<EventGroup, EventDto>> observeGroups(SortOption sortOption);
}
