/*
 * Answers venue-category questions from the event database: which venues sit under a category,
 * which categories sit directly under another, and whether any categories exist. It also keeps the
 * venue selection of the map filter in preferences. Every query first checks that the database and
 * its tables exist and returns an empty result when they do not, so an event whose database lacks
 * these tables gives nothing instead of failing. Names and parents come from Category's lookups,
 * and the filter selection is stored and read back as a string set in Prefs.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.HashSet;
import java.util.Set;

/**
 * A venue category of the event (a row of venue_category): the categories form a tree by
 * parent_ref, venues join them through venue_venue_category_links, and venue_category_closure
 * links each category with all of its descendants.
 */
public class Address extends DataObject {

    public static final String TYPE = "venue_category";

    /** The venues the map filter keeps, as serials. */
    private static final String PREF_FILTER_VENUES = "pref_map_filter_venue_ids";

    public Address(long serial) {
        super(TYPE, serial);
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /**
     * @return the venues of this category and of the categories below it
     */
    public Set<Long> getVenueIds(Context context) {
        // Returned empty, never null, when the links table is missing or the query gives no
        // cursor.
        Set<Long> ids = new HashSet<>();
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, "venue_venue_category_links")) {
            return ids;
        }
        String serial = String.valueOf(getSerial());
        Cursor cursor;
        // With the closure table, the venues of all descendants count. The OR also catches venues
        // linked straight to this category, for the case where the closure has no row linking a
        // category to itself. Without the closure table, only direct links count.
        if (AllowedCursorHelper.hasTable(db, "venue_category_closure")) {
            // The LEFT JOIN keeps links that have no closure row, so a venue linked only to this
            // category still matches the second condition. DISTINCT removes a venue reached
            // through several categories.
            cursor = db.rawQuery("SELECT DISTINCT links.venue FROM venue_venue_category_links links"
                    + " LEFT JOIN venue_category_closure closure ON links.venue_category = closure.child_ref"
                    + " WHERE closure.parent_ref = ? OR links.venue_category = ?", new String[]{serial, serial});
        } else {
            cursor = db.rawQuery("SELECT DISTINCT venue FROM venue_venue_category_links WHERE venue_category = ?",
                    new String[]{serial});
        }
        if (cursor == null) {
            return ids;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the venue serial, and the set drops repeats.
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * A loader of the categories directly below the parent (the top level for a parent of 0 or
     * -1), by their sort order. A search term narrows them by name; a list of serials (the map
     * filter passes its selection there) does not. With hideData only categories holding venues
     * are kept.
     */
    public static CursorLoader createVenueLoader(Context context, long parentSerial, String searchTerm, boolean hideData) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT venue_category.serial AS _id, venue_category.serial AS serial,"
                + " venue_category.name AS name, venue_category.parent_ref AS parent_ref FROM venue_category WHERE ");
        // A parent of 0 or -1 means the top level, which matches categories whose parent_ref is
        // null, zero or negative.
        if (parentSerial > 0) {
            query.append("venue_category.parent_ref = ?").addArg(parentSerial);
        } else {
            query.append("(venue_category.parent_ref IS NULL OR venue_category.parent_ref <= 0)");
        }
        // Text made only of digits, commas, spaces and hyphens, such as 12, 15, is taken as a list
        // of serials and adds no name filter. A term like hall adds name LIKE %hall%.
        if (!TextUtils.isEmpty(searchTerm) && !searchTerm.matches("[0-9,\\s-]+")) {
            query.append(" AND venue_category.name LIKE ?").addArg("%" + searchTerm + "%");
        }
        // Applied only when the links table exists; without it, hideData keeps every category.
        if (hideData && AllowedCursorHelper.hasTable(db, "venue_venue_category_links")) {
            query.append(" AND EXISTS (SELECT 1 FROM venue_venue_category_links links"
                    + " WHERE links.venue_category = venue_category.serial)");
        }
        // Categories with equal sort_order are ordered by name.
        query.append(" ORDER BY venue_category.sort_order, venue_category.name");
        return new CursorLoader(context, query);
    }

    /**
     * @return the name of the category, or null when there is no such category
     */
    public static String getCategoryName(Context context, long serial) {
        return Category.findParentName(TYPE, serial);
    }

    /**
     * Same as {@link #getCategoryName(Context, long)}: the title of a category's venue list.
     */
    public static String getVenueName(Context context, long serial) {
        return getCategoryName(context, serial);
    }

    /**
     * @return the serial of the category above this one, 0 for a top-level category
     */
    public static long getParentSerial(long serial) {
        return Category.findParentId(TYPE, serial);
    }

    /**
     * Same as {@link #getParentSerial(long)}: the category a category's venue list sits under.
     */
    public static long getVenueId(long serial) {
        return getParentSerial(serial);
    }

    /**
     * @return whether the event has no venue categories: its venues are shown as one list
     */
    public static boolean isAddressEnabled(Context context) {
        // Gives the same answer as isFilterDisabled: both are true exactly when the category table
        // is missing or empty.
        return !hasCategories();
    }

    /**
     * @return whether the map's category filter has nothing to offer (the event has no venue
     * categories)
     */
    public static boolean isFilterDisabled(Context context) {
        return !hasCategories();
    }

    private static boolean hasCategories() {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return false;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM venue_category", null);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty table counts as having no categories, and so does a query with no first
            // row.
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the venues the map filter shows.
     */
    public static void saveFilterSelection(Context context, Set<Long> venueIds) {
        // A null selection is stored as an empty set, which empties the filter instead of removing
        // the key.
        Set<String> values = new HashSet<>();
        if (venueIds != null) {
            for (Long id : venueIds) {
                values.add(String.valueOf(id));
            }
        }
        // The serials are stored as strings because preference string sets hold only text.
        Prefs.getInstance().putStringSet(PREF_FILTER_VENUES, values);
    }

    /**
     * @return the venues the map filter shows, as last kept (a new set each call)
     */
    public static Set<Long> loadFilterSelection(Context context) {
        // A selection that was never saved gives an empty set, the same as one saved empty.
        Set<Long> ids = new HashSet<>();
        Set<String> values = Prefs.getInstance().getStringSet(PREF_FILTER_VENUES, null);
        if (values != null) {
            for (String value : values) {
                try {
                    ids.add(Long.parseLong(value));
                } catch (NumberFormatException e) {
                    // a value not written by saveFilterSelection is skipped
                }
            }
        }
        return ids;
    }
}
