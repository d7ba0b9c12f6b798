/*
 * Static-only helper that turns the serials VenueLoaderFactory reports as active into Event
 * objects, one per serial, in the order returned.
 */
package com.selbero.azimov.model.userData;

import com.selbero.azimov.content.Event;
import com.selbero.azimov.content.store.VenueLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee's sessions of the user database's EventFavorites table.
 */
public final class EventFavorites {

    private EventFavorites() {
    }

    /**
     * @return the sessions with a favorite or registration value other than 0
     */
    public static List<Event> getActiveEvents() {
        List<Event> events = new ArrayList<>();
        // Each Event is built from its serial alone; an empty serial set gives an empty list,
        // never null.
        for (Long serial : VenueLoaderFactory.getActiveSerials()) {
            events.add(new Event(serial));
        }
        return events;
    }
}
