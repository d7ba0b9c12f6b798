/*
 * Maps an object type to its favorites table and reads serials through a new FavoriteTable per
 * call, which holds only the table name.
 */
package com.selbero.azimov.content.store;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee's favourites of an object type, read from the favourites table of the type.
 */
public final class Favorites {

    private Favorites() {
    }

    /**
     * @return the favourites table of the object type (its table name, e.g. "event"), or null
     * when the type has none
     */
    static String tableOf(String objectType) {
        if (objectType == null) {
            return null;
        }
        // The match is exact and case-sensitive. event_type and index share IndexFavorites, and
        // any other type has no table.
        switch (objectType) {
            case "event":
                return "EventFavorites";
            case "event_type":
            case "index":
                return "IndexFavorites";
            case "venue":
                return "VenueFavorites";
            case "attendee":
                return "AttendeeFavorites";
            default:
                return null;
        }
    }

    /**
     * @return the serials of the favourites of the object type; none for a type without favourites
     */
    public static List<Long> serials(String objectType) {
        String table = tableOf(objectType);
        if (table == null) {
            // Returns a new empty list, not null, so callers can iterate without checking.
            return new ArrayList<>();
        }
        return new FavoriteTable(table).favoriteSerials();
    }

    /**
     * @return the serials of the favourites of the object type whose degree (the stored value) is
     * at least 1 and at most maxDegree
     */
    public static List<Long> serialsUpToDegree(String objectType, int maxDegree) {
        String table = tableOf(objectType);
        if (table == null) {
            return new ArrayList<>();
        }
        // The bound text is compared as a number against the INTEGER column. Example: maxDegree 2
        // returns rows holding 1 or 2, while maxDegree 0 or less returns none.
        return new FavoriteTable(table).serials("active > 0 AND active <= ?", String.valueOf(maxDegree));
    }
}
