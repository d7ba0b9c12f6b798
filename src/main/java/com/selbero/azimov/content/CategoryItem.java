/*
 * Keeps the colours of a session category and builds the loaders and look-ups over the
 * event_category tree, where parent_ref links each row to the row above it. The colour getters
 * trigger the one-time row load and return what read took from the row. The two createLoader
 * variants build SQL step by step on a Query and give CursorLoader.empty when there is no database
 * or table. getDescendantIds walks the tree downward and feeds both loaders' top-filter limits.
 * The date helpers are static and use the device's default locale and time zone.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.text.DateFormat;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * A category of the event's sessions (a row of event_category), with its colours, and the
 * loaders and look-ups of the category lists and filters.
 */
public class CategoryItem extends Category {

    /**
     * Background colour text from background_color; null until the row is loaded, and null when
     * the row or column has none.
     */
    private String color;
    private String textColor;

    /**
     * Nothing is read here; the row is loaded only when a getter first needs it.
     */
    public CategoryItem(long serial) {
        super(TYPE, serial);
    }

    /**
     * @return the category's background colour as stored ("#RRGGBB"), or null
     */
    public String getColor() {
        // The one-time row load must run first, or color is still null.
        ensureLoaded();
        return color;
    }

    /**
     * @return the colour of text on the category's background, or null
     */
    public String getTextColor() {
        ensureLoaded();
        return textColor;
    }

    @Override
    protected void read(Cursor cursor) {
        // The base read runs first so the shared columns such as name and picture_url are taken
        // before this type's colours.
        super.read(cursor);
        color = string(cursor, "background_color");
        textColor = string(cursor, "text_color");
    }

    /**
     * A loader of the categories directly below the parent (the top level for a parent of 0 or
     * -1), by their sort order. A top filter other than 0 or -1 keeps the categories under that
     * filter category; a name narrows them; unless showAll, only categories holding sessions are
     * kept.
     */
    public static CursorLoader createLoader(Context context, long topFilterId, long parentId, String name,
                                            boolean showAll, String searchTerm) {
        AllowedCursorHelper db = database();
        // A database without event_category gives an empty loader instead of a query that would
        // fail.
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT c.serial AS _id, c.serial AS serial, c.name AS name, c.parent_ref AS parent_ref");
        // picture_url is selected only when the column exists, so whatever reads these rows has to
        // expect it to be missing.
        if (AllowedCursorHelper.hasColumn(db, TYPE, "picture_url")) {
            query.append(", c.picture_url AS picture_url");
        }
        query.append(" FROM event_category c WHERE ");
        // Every parentId of 0 or less, not only 0 and -1, means the top level, which holds rows
        // whose parent_ref is NULL or not positive.
        if (parentId > 0) {
            query.append("c.parent_ref = ?").addArg(parentId);
        } else {
            query.append("(c.parent_ref IS NULL OR c.parent_ref <= 0)");
        }
        if (topFilterId > 0) {
            // The set holds the filter category and its whole subtree, for example {5, 7, 9, 11}
            // for filter 5 with children 7 and 9 and grandchild 11, so only rows inside that
            // subtree stay.
            Set<Long> ids = new CategoryItem(topFilterId).getDescendantIds(context);
            query.append(" AND c.serial IN (" + TextUtils.join(",", ids) + ")");
        }
        if (!TextUtils.isEmpty(name)) {
            query.append(" AND c.name LIKE ?").addArg("%" + name + "%");
        }
        // When both name and searchTerm are given, a row has to match both patterns.
        if (!TextUtils.isEmpty(searchTerm)) {
            query.append(" AND c.name LIKE ?").addArg("%" + searchTerm + "%");
        }
        // Without the link table the session check is left out and every category is kept, even
        // when showAll is false.
        if (!showAll && AllowedCursorHelper.hasTable(db, "event_event_category_links")) {
            query.append(" AND EXISTS (SELECT 1 FROM event_event_category_links links"
                    + " WHERE links.event_category = c.serial)");
        }
        query.append(" ORDER BY c.sort_order, c.name");
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the categories directly below the selected one (the top level for -1) that lie
     * under the top filters (any of them; all categories when there is none), by sort order and
     * name, with the number of their own subcategories (child_count).
     */
    public static CursorLoader createLoader(Context context, Set<Long> topFilters, long selectedId) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        // child_count counts every direct child row, whatever the top filters or sessions, so it
        // can count children that this loader would leave out.
        Query query = new Query("SELECT c.serial AS _id, c.serial AS serial, c.name AS name, c.parent_ref AS parent_ref,"
                + " (SELECT COUNT(*) FROM event_category sub WHERE sub.parent_ref = c.serial) AS child_count"
                + " FROM event_category c WHERE ");
        if (selectedId > 0) {
            query.append("c.parent_ref = ?").addArg(selectedId);
        } else {
            query.append("(c.parent_ref IS NULL OR c.parent_ref <= 0)");
        }
        // A null or empty set puts no limit on the rows.
        if (topFilters != null && !topFilters.isEmpty()) {
            Set<Long> ids = new HashSet<>();
            for (Long topFilter : topFilters) {
                // Each filter adds its own subtree; a category under several filters is stored
                // only once.
                ids.addAll(new CategoryItem(topFilter).getDescendantIds(context));
                // the categories above a top filter lead down to it
                long parent = getParentId(topFilter);
                // The walk climbs parents until a parent is 0 or less, or is already in the set.
                // For filter 12 under 4 under 1, it adds 4 and then 1, so the top level shows 1
                // and the level below shows 4, leading down to 12. Stopping on an id already
                // stored ends the climb when a branch was already walked or the parents form a
                // loop.
                while (parent > 0 && ids.add(parent)) {
                    parent = getParentId(parent);
                }
            }
            query.append(" AND c.serial IN (" + TextUtils.join(",", ids) + ")");
        }
        query.append(" ORDER BY c.sort_order, c.name");
        return new CursorLoader(context, query);
    }

    /**
     * @return the name of the category, or null when there is none
     */
    public static String getTitle(long serial) {
        return findParentName(TYPE, serial);
    }

    /**
     * @return the category above the category, 0 when it has none
     */
    public static long getParentId(long serial) {
        return findParentId(TYPE, serial);
    }

    /**
     * @return this category and every category below it
     */
    public Set<Long> getDescendantIds(Context context) {
        // The category's own serial is always in the result, even when there is no database to
        // walk.
        Set<Long> ids = new HashSet<>();
        ids.add(getSerial());
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return ids;
        }
        // The walk is breadth-first and runs one query per category reached. A child is queued
        // only when it is new to the set, so a loop in parent_ref cannot make the walk go on
        // forever.
        Deque<Long> open = new ArrayDeque<>();
        open.add(getSerial());
        while (!open.isEmpty()) {
            Cursor cursor = db.rawQuery("SELECT serial FROM event_category WHERE parent_ref = ?",
                    new String[]{String.valueOf(open.poll())});
            // A null cursor skips the children of that category; the walk goes on with the rest of
            // the queue.
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    long child = cursor.getLong(0);
                    if (ids.add(child)) {
                        open.add(child);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * @return whether the session filter has no categories to offer (none is shown in filters)
     */
    public static boolean isLocationBlocked(Context context) {
        AllowedCursorHelper db = database();
        // With no database, or no show_in_filters column, the result is true, the same as when no
        // category is shown.
        if (db == null || !AllowedCursorHelper.hasColumn(db, TYPE, "show_in_filters")) {
            return true;
        }
        return db.queryString("SELECT 1 FROM event_category WHERE show_in_filters = 1 LIMIT 1") == null;
    }

    /**
     * @return the day of the time (milliseconds) as a list header shows it
     */
    public static String formatKey(long timestamp) {
        // Uses the default locale's full date style, so the same day gives different header text
        // on devices with other language settings.
        return DateFormat.getDateInstance(DateFormat.FULL).format(new Date(timestamp));
    }

    /**
     * @return the start (local midnight) of the day of the time, in milliseconds
     */
    public static long startOfDay(long timestamp) {
        // Calendar.getInstance uses the default time zone, so the midnight returned is local
        // midnight and depends on the device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
