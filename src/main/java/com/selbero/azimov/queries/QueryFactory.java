package com.selbero.azimov.queries;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.EventQueryBuilder;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.Query;

import java.util.Collections;

/**
 * Builds the queries of the lists the details sections show.
 */
public final class QueryFactory {

    private static final QueryFactory INSTANCE = new QueryFactory();

    private QueryFactory() {
    }

    public static QueryFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The agenda of an attendee, as session list rows by start time: the favorite sessions of the
     * signed-in attendee. The device keeps no agenda of other attendees, so theirs has no rows.
     * Builds no loader, as it is asked for off the main thread.
     */
    public Query getAgendaQuery(Attendee attendee) {
        if (attendee != null && attendee.getId() == AttendeeManager.getInstance().getLastUpdate()) {
            return new EventQueryBuilder().setIds(VenueLoaderFactory.getFavoriteSerials())
                    .setOrderBy("event.time_start, event.name").setAscending(true).buildQuery();
        }
        return new EventQueryBuilder().setIds(Collections.<Long>emptyList()).buildQuery();
    }
}
