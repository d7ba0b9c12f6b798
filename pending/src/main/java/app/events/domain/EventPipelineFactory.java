package app.events.domain;

import com.pritelor.multievent.data.EventDto;

import k.a.h0.b;
import k.a.l_2;

/**
 * Builds the stage that turns a stream of events into a stream of groups, one per sort option.
 */
public interface EventPipelineFactory {
    l_2<EventDto, b<EventGroup, EventDto>> createPipeline(SortOption sortOption);
}
