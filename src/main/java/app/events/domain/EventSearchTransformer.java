/*
 * Turns a stream of search terms into matching events. Blank terms are ignored, and switchMap
 * cancels the previous search whenever a new term arrives. Each search filters the event Flowable
 * obtained once from the component's interactor. It keeps events whose title or city contains the
 * term, ignoring case, and runs on the io scheduler with duplicates removed.
 */
package app.events.domain;

import app.theme.MultiEventComponent;
import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.util.AppUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class EventSearchTransformer implements SearchQueryTransformer {
    private final Flowable<EventDTO> events;

    public EventSearchTransformer(MultiEventComponent component) {
        this.events = component
                .createInteractor()
                .getEvents();
    }

    /**
     * lowerQuery must already be lowercased; e.g. the query "par" matches the city "Paris".
     */
    private boolean matchesQuery(String lowerQuery, EventDTO event) {
        String title = event.getTitle();
        String city = event.getCity();
        return (AppUtils.hasText(title) && title.toLowerCase().contains(lowerQuery))
                || (AppUtils.hasText(city) && city.toLowerCase().contains(lowerQuery));
    }

    @Override
    public Publisher<EventDTO> apply(Flowable<String> terms) {
        return terms
                .filter(AppUtils::hasText)
                .switchMap((Function<String, Flowable<EventDTO>>) this::search);
    }

    public Flowable<EventDTO> search(String term) {
        final String lowerQuery = term.toLowerCase();

        // distinct relies on EventDTO equality and remembers every event emitted for the life of
        // this search.
        return events
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .filter(event -> matchesQuery(lowerQuery, event))
                .distinct();
    }
}
