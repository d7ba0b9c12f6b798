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
     * Stores a favorite value; a non-zero source means the server has it (1: it came from the
     * server, 2: the server accepted it), 0 a change it still has to get.
     */
    public static void saveFavorite(Venue object, int source, String name, int value, String timestamp) {
        TABLE.save(object.getSerial(), name, value, timestamp, source != 0);
    }

    /**
     * Stores the outcome of a sync for one object: its value while it is a favorite (0 once it is
     * not), and whether the server holds it (a non-zero action).
     */
    public static void updateFavorite(Venue object, int favorite, int value, String timestamp, int action) {
        TABLE.save(object.getSerial(), null, favorite != 0 ? value : 0, timestamp, action != 0);
    }

    /**
     * @return the serials of the favorite venues
     */
    public static List<Long> favoriteSerials() {
        return TABLE.favoriteSerials();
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
