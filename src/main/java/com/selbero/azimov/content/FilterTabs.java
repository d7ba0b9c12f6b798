/*
 * Reads the serials of the filter categories from event_category into a long array, optionally led
 * by the ALL value, and derives from that array whether the filter tabs are shown.
 */
package com.selbero.azimov.content;

import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The top filter tabs of the category lists: the session categories shown in filters
 * (event_category.show_in_filters = 1), by their sort order.
 */
public final class FilterTabs {

    /** The id of the tab that keeps every category. */
    public static final long ALL = -1L;

    private FilterTabs() {
    }

    /**
     * @return the serials of the filter categories, led by {@link #ALL} when withAll
     */
    public static long[] getFilterIds(boolean withAll) {
        List<Long> ids = new ArrayList<>();
        if (withAll) {
            ids.add(ALL);
        }
        AllowedCursorHelper db = Category.database();
        // The query runs only when the database exists and has the show_in_filters column;
        // otherwise the result is just ALL, or empty.
        if (db != null && AllowedCursorHelper.hasColumn(db, Category.TYPE, "show_in_filters")) {
            Cursor cursor = db.rawQuery("SELECT serial FROM event_category WHERE show_in_filters = 1"
                    + " ORDER BY sort_order, name", null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Unboxed into a primitive array, keeping the query's sort order.
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * @return whether there are no filter categories, so the tabs are not shown
     */
    public static boolean isTabsDisabled() {
        // Counts without ALL, so ALL alone never enables the tabs.
        return getFilterIds(false).length == 0;
    }
}
