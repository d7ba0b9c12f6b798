/*
 * Routes the venue favorites of the sync to a FavoriteTable on VenueFavorites, and unlike the
 * attendee and index stores it also writes venue names. It further reads the event database's
 * language and builds the loader of favorite venues from the current favorite serials.
 */
package com.selbero.azimov.content.store;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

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
        // A non-null name is written to the row, while null keeps the stored one.
        TABLE.save(object.getSerial(), name, value, timestamp, source != 0);
    }

    /**
     * Stores the outcome of a sync for one object: its value while it is a favorite (0 once it is
     * not), and whether the server holds it (a non-zero action).
     */
    public static void updateFavorite(Venue object, int favorite, int value, String timestamp, int action) {
        // The name is passed as null, so a sync outcome never clears a stored venue name.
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

    /**
     * @return the language of the event database (its info row), or the device's language when
     * the database names none
     */
    public static String getLanguage() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        // The column is checked first, so an event database whose info table lacks language falls
        // through to the device language instead of failing the query.
        if (db != null && AllowedCursorHelper.hasColumn(db, "info", "language")) {
            Cursor cursor = db.rawQuery("SELECT language FROM info WHERE language IS NOT NULL LIMIT 1");
            try {
                // An empty info table, or one with only null languages, also falls back.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Gives the device locale's language code, for example "en".
        return Locale.getDefault().getLanguage();
    }

    /**
     * A loader of the favorite venues as venue list rows, by name. The event database holds its
     * names in the language already, and the list's type codes chose this list, so neither
     * narrows anything further.
     */
    public static CursorLoader createLoader(Context context, String language, String[] types) {
        // The serials are read once when the loader is made, and the HashSet drops duplicates.
        // Favorites changed later need a new loader.
        return Venue.createLoader(context, new HashSet<>(favoriteSerials()));
    }

    public static boolean isFavorite(long serial) {
        return TABLE.isFavorite(serial);
    }
}
