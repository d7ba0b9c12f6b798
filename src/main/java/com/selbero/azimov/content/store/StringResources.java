package com.selbero.azimov.content.store;

import android.database.Cursor;

import com.selbero.azimov.content.Venue;

import java.util.List;

/**
 * The attendee's favorite venues (the venue_list of the sync), kept in the user data database's VenueFavorites table.
 */
public final class StringResources {

    private static final FavoriteTable TABLE = new FavoriteTable("VenueFavorites");

    private StringResources() {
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
    public static void saveFavorite(Venue object, int source, String name, int value, String timestamp) {
        TABLE.save(object.getSerial(), name, value, timestamp, source == 1);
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
}
