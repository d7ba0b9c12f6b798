package com.selbero.azimov.content.data;

import com.selbero.azimov.content.DateBadge;

import java.util.Date;

/**
 * A change of the attendee's data for a session: the session, its new status (1 registered or
 * favorite, 2 waitlisted, 0 none) and the time of the change, null for now.
 */
public class EventDataRequest<T extends DateBadge> {

    private final Date date;
    private final T item;
    private final int status;

    public EventDataRequest(Date date, T item, int status) {
        this.date = date;
        this.item = item;
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public T getItem() {
        return item;
    }

    public int getStatus() {
        return status;
    }
}
