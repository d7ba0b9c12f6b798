/*
 * Builds the transformer that splits an event stream into EventGroup sections for a given
 * SortOption.
 */
package app.events.domain;

import com.pritelor.multievent.data.EventDTO;

import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.FlowableTransformer;

public interface EventPipelineFactory {
    FlowableTransformer<EventDTO, GroupedFlowable<EventGroup, EventDTO>> createPipeline(SortOption sortOption);
}
