package app.events.domain;

import com.pritelor.multievent.data.EventDto;

import k.a.l_2;

/**
 * Turns a stream of query strings into a stream of matching events.
 */
public interface SearchQueryTransformer extends l_2<String, EventDto> {
}
