/*
 * Reads the top-level session categories from the event database as an array of serials. It can
 * put the ALL id in front of them. isEmpty uses the same query without ALL, so both agree on what
 * counts as no filters.
 */
package com.selbero.azimov.content;

import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The top filters of the schedule: the top level session categories (event_category without a
 * parent), by sort order and name. Read from the event database, so call off the main thread.
 */
public final class TopFilterStore {

    /** The id standing for "all sessions", the first entry when asked for. */
    public static final long ALL = -1;

    private TopFilterStore() {
    }

    /**
     * @return whether the event database has no top filter
     */
    public static boolean isEmpty() {
        // Passes false so that ALL cannot make an empty result look like a filter.
        return getFilterIds(false).length == 0;
    }

    /**
     * @param includeAll whether the list starts with {@link #ALL}
     * @return the ids of the top filters, in the order the strip shows them
     */
    public static long[] getFilterIds(boolean includeAll) {
        List<Long> ids = new ArrayList<>();
        AllowedCursorHelper db = DataObject.database();
        // A missing database or table gives no ids, the same result as a table with no top-level
        // rows.
        if (db != null && AllowedCursorHelper.hasTable(db, "event_category")) {
            Cursor cursor = db.rawQuery("SELECT serial FROM event_category"
                    + " WHERE parent_ref IS NULL OR parent_ref <= 0 ORDER BY sort_order, name");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getLong(0));
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a row throws.
                    cursor.close();
                }
            }
        }
        // Returns before ALL is added, so the result is empty or has at least one real category;
        // ALL never stands alone.
        if (ids.isEmpty()) {
            return new long[0];
        }
        if (includeAll) {
            // Put at index 0 so ALL comes before the categories in their sorted order.
            ids.add(0, ALL);
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
