/*
 * Marker type for a transformer from search terms to matching events.
 */
package app.events.domain;

import com.pritelor.multievent.data.EventDTO;

import io.reactivex.FlowableTransformer;

public interface SearchQueryTransformer extends FlowableTransformer<String, EventDTO> {
}
