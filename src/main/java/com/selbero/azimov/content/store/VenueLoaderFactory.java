package com.selbero.azimov.content.store;

import android.database.Cursor;

import com.selbero.azimov.content.DateBadge;

import java.util.List;

/**
 * The attendee's favorite sessions (the schedule_list of the sync), kept in the user data database's EventFavorites table.
 */
public final class VenueLoaderFactory {

    private static final FavoriteTable TABLE = new FavoriteTable("EventFavorites");

    private VenueLoaderFactory() {
    }

    /**
     * @return the favorites the server does not have yet: row id, object serial, time set, value
     */
    public static Cursor queryFavorites() {
        return TABLE.queryUnsynced();
    }

    /**
     * Stores a favorite value; a source of 1 means it came from the server.
     */
    public static void saveFavorite(DateBadge object, int source, int value, String timestamp) {
        TABLE.save(object.getSerial(), null, value, timestamp, source == 1);
    }

    /**
     * Marks the rows the server has accepted.
     */
    public static void clearSynced(List<Integer> rowIds) {
        TABLE.markSynced(rowIds);
    }

    public static boolean isFavorite(long serial) {
        return TABLE.isFavorite(serial);
    }

    /**
     * Sets or clears the session's favorite from the app; the change waits to be synced.
     */
    public static void setFavorite(long serial, boolean favorite) {
        TABLE.save(serial, null, favorite ? 1 : 0, null, false);
    }

    /**
     * Records whether the reminder of the favorite session has been shown.
     */
    public static void update(long serial, boolean notified) {
        TABLE.setNotified(serial, notified);
    }
}
