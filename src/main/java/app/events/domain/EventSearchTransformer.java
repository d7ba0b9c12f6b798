package app.events.domain;

import app.theme.MultiEventComponent;
import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.util.AppUtils;

import k.a.h_2;
import k.a.i0.j_2;
import k.a.p0.b;

import p.b.a;

/**
 * Searches the full event store for each non-blank term, matching by title or city.
 */
public class EventSearchTransformer implements SearchQueryTransformer {
    private final h_2<EventDTO> events;

    public EventSearchTransformer(MultiEventComponent component) {
        this.events = component
                .createInteractor()
                .getEventStore()
                .observeAll();
    }

    /**
     * Case-insensitive substring match on title or city; blank fields never match.
     */
    private boolean matchesQuery(String lowerQuery, EventDTO event) {
        String title = event.getTitle();
        String city = event.getCity();
        return (AppUtils.hasText(title) && title.toLowerCase().contains(lowerQuery))
                || (AppUtils.hasText(city) && city.toLowerCase().contains(lowerQuery));
    }

    @Override
    public a<EventDTO> a(h_2<String> terms) {
        // Blank terms are dropped before any search runs.
        return terms
                .b((j_2<String>) AppUtils::hasText)
                .b((k.a.i0.h_2<String, h_2<EventDTO>>) this::search);
    }

    public h_2<EventDTO> search(String term) {
        final String lowerQuery = term.toLowerCase();

        return events
                .k()
                .a(b.b())
                .a((j_2<EventDTO>) event -> matchesQuery(lowerQuery, event))
                .b();
    }
}
