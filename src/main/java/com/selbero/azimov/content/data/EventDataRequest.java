/*
 * A session status change made with the fields of a SyncFavorite, which this class only passes on
 * to that constructor.
 */
package com.selbero.azimov.content.data;

import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.model.userData.SyncFavorite;

import java.util.Date;

/**
 * A change of the attendee's data for a session: the session, its new status (1 registered or
 * favorite, 2 waitlisted, 0 none) and the time of the change, null for now. It carries what a
 * synced favorite carries.
 */
public class EventDataRequest<T extends DateBadge> extends SyncFavorite<T> {

    public EventDataRequest(Date date, T item, int status) {
        super(date, item, status);
    }
}
