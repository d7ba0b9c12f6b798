/*
 * Immutable holder for one synced favorite; T is bound to DataObject so callers get the item back
 * with its concrete type.
 */
package com.selbero.azimov.model.userData;

import com.selbero.azimov.content.DataObject;

import java.util.Date;

/**
 * A favorite as a sync reports it: the object, its status (1 registered or favorite, 2 waitlisted,
 * 3 alternate, 0 none) and the time it was set, null when unknown.
 */
public class SyncFavorite<T extends DataObject> {

    private final Date date;
    private final T item;
    private final int status;

    /**
     * Values are stored as given; the status is not range-checked, so, for example, 5 is kept as
     * is.
     */
    public SyncFavorite(Date date, T item, int status) {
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
