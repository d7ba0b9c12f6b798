/*
 * Models one index entry on top of DataObject and builds its queries: loaders for the sessions
 * linked to it, for entries sharing its categories, and for a filtered, sorted listing of all
 * entries. Category filters go through the index_index_category_links table. createLoader widens a
 * category to its whole subtree with withDescendants, a breadth-first walk over
 * index_category.parent_ref. Each query first checks that its tables exist and otherwise gives an
 * empty loader or cursor, so databases without an index still work.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An entry of the event's index (exhibitors, sponsors and the other listed entities).
 */
public class DayBadge extends DataObject {

    /**
     * Table name for entries; because it is an SQL keyword, the queries quote it.
     */
    public static final String TYPE = "index";

    /** The categories of the index: index_category, a tree by parent_ref. */
    static final String CATEGORY_TABLE = "index_category";

    /** The entries of each category. */
    static final String LINK_TABLE = "index_index_category_links";

    public DayBadge(long serial) {
        super(TYPE, serial);
    }

    /**
     * @return the serials of the entry's categories (index_category), a row each; an empty cursor
     * when the event database links no categories
     */
    public android.database.Cursor categoriesCursor() {
        com.selbero.azimov.util.AllowedCursorHelper db = getContentDatabase();
        if (db == null || !com.selbero.azimov.util.AllowedCursorHelper.hasTable(db, "index_index_category_links")) {
            // An empty cursor with the same column name, so callers read column 0 the same way
            // whether or not links exist.
            return new android.database.MatrixCursor(new String[]{"index_category"});
        }
        // "index" is quoted because the column shares the keyword's name.
        return db.rawQuery("SELECT index_category FROM index_index_category_links WHERE \"index\" = ?",
                new String[]{String.valueOf(getSerial())});
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /**
     * A loader of the sessions linked to the index entry, as session list rows (see
     * {@link DateBadge#columns()}), by start time.
     */
    public CursorLoader createListLoader(Context context) {
        AllowedCursorHelper db = database();
        // linkedSerials gives a subquery taking this entry's serial as its only argument, or null
        // when nothing links entries to sessions.
        String linked = linkedSerials(db, DateBadge.TYPE);
        if (linked == null) {
            return CursorLoader.empty(context);
        }
        // Same row shape as DateBadge's session lists, so their Columns positions hold.
        Query query = new Query("SELECT " + DateBadge.selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE event.serial IN (" + linked + ")"
                + " ORDER BY event.time_start, event.name", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the sessions linked to the index entry as list items (_id, name, subtitle,
     * picture_url), by start time.
     */
    public CursorLoader createItemsLoader(Context context) {
        AllowedCursorHelper db = database();
        String linked = linkedSerials(db, DateBadge.TYPE);
        if (linked == null) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT event.serial AS _id, event.name AS name, event.subtitle AS subtitle,"
                + " event.picture_url AS picture_url FROM event WHERE event.serial IN (" + linked + ")"
                + " ORDER BY event.time_start, event.name", String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * A loader of the other index entries in the categories of this one, by name.
     */
    public CursorLoader createIndexLoader(Context context) {
        AllowedCursorHelper db = database();
        // Both the index and link tables are needed; without either, the loader is empty.
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE) || !AllowedCursorHelper.hasTable(db, LINK_TABLE)) {
            return CursorLoader.empty(context);
        }
        // The serial is bound twice: once to leave this entry out and once to find its categories.
        // Sharing any one category is enough.
        Query query = new Query("SELECT idx.serial AS _id, idx.* FROM \"" + TYPE + "\" idx WHERE idx.serial <> ?"
                + " AND idx.serial IN (SELECT \"index\" FROM " + LINK_TABLE + " WHERE index_category IN"
                + " (SELECT index_category FROM " + LINK_TABLE + " WHERE \"index\" = ?)) ORDER BY idx.name",
                String.valueOf(getSerial()), String.valueOf(getSerial()));
        return new CursorLoader(context, query);
    }

    /**
     * The entry's sessions as list items, the rows its related sessions' list reads.
     */
    @Override
    public androidx.loader.content.Loader<Cursor> getRelatedLoader(Context context) {
        // Related items are the entry's sessions, not other entries.
        return createItemsLoader(context);
    }

    /**
     * A loader of the index entries of a category (every entry for a category of -1), narrowed to
     * the entries of the top filter category when it is not -1, sorted by the given columns (a
     * column the index table does not have is left out). With includeSubcategories the entries of
     * the categories below the category count too.
     */
    public static CursorLoader createLoader(Context context, long categorySerial, long topFilterSerial,
                                            boolean includeSubcategories, String... orderBy) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return CursorLoader.empty(context);
        }
        // WHERE 1 = 1 lets each filter be added with AND, whether or not an earlier filter was.
        Query query = new Query("SELECT idx.serial AS _id, idx.* FROM \"" + TYPE + "\" idx WHERE 1 = 1");
        boolean linked = AllowedCursorHelper.hasTable(db, LINK_TABLE);
        // Without the link table, both filters are dropped and every entry is listed.
        if (categorySerial != -1 && linked) {
            // Serials are written into the query text, joined by commas; category 5 with children
            // 7 and 8 gives IN (5,7,8).
            Set<Long> categories = includeSubcategories ? withDescendants(db, categorySerial) : java.util.Collections.singleton(categorySerial);
            query.append(" AND idx.serial IN (SELECT \"index\" FROM " + LINK_TABLE + " WHERE index_category IN ("
                    + android.text.TextUtils.join(",", categories) + "))");
        }
        // Only positive serials filter, so 0 and -1 both mean no top filter.
        if (topFilterSerial > 0 && linked) {
            query.append(" AND idx.serial IN (SELECT \"index\" FROM " + LINK_TABLE + " WHERE index_category = ?)")
                    .addArg(topFilterSerial);
        }
        List<String> order = new ArrayList<>();
        if (orderBy != null) {
            for (String column : orderBy) {
                // Only the first word names the column, so "name DESC" is checked as name and kept
                // whole as idx.name DESC.
                String name = column.trim().split("\\s+")[0];
                // A term whose column the index table lacks is dropped. E.g. sort_order, name DESC
                // on a table without sort_order orders by idx.name DESC only.
                if (AllowedCursorHelper.hasColumn(db, TYPE, name)) {
                    order.add("idx." + column.trim());
                }
            }
        }
        // With no valid term there is no ORDER BY, which leaves the database's own order.
        if (!order.isEmpty()) {
            query.append(" ORDER BY " + android.text.TextUtils.join(", ", order));
        }
        return new CursorLoader(context, query);
    }

    private static Set<Long> withDescendants(AllowedCursorHelper db, long categorySerial) {
        // Insertion order keeps the root first and the rest in the order they are found.
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(categorySerial);
        // Without the category table, the category stands alone.
        if (!AllowedCursorHelper.hasTable(db, CATEGORY_TABLE)) {
            return ids;
        }
        Deque<Long> open = new ArrayDeque<>();
        open.add(categorySerial);
        // Breadth-first: the children of each polled serial are queried in turn.
        while (!open.isEmpty()) {
            Cursor cursor = db.rawQuery("SELECT serial FROM " + CATEGORY_TABLE + " WHERE parent_ref = ?",
                    new String[]{String.valueOf(open.poll())});
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    // A serial already in the set is not queued again, so a cycle in parent_ref
                    // still ends the walk. E.g. 5 with children 7 and 8, and 7 with child 9, gives
                    // 5, 7, 8, 9.
                    if (ids.add(cursor.getLong(0))) {
                        open.add(cursor.getLong(0));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * @return the display types (subtype) of the index entries, by name, for a search result
     * section each; empty when the event database has no index
     */
    public static String[] getDays() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        List<String> types = new ArrayList<>();
        if (db == null || !AllowedCursorHelper.hasTable(db, TYPE)) {
            return new String[0];
        }
        // Each subtype appears once, NULL and empty ones are skipped, and the list is sorted
        // alphabetically.
        Cursor cursor = db.rawQuery("SELECT DISTINCT subtype FROM \"" + TYPE + "\" WHERE subtype IS NOT NULL AND subtype != ''"
                + " ORDER BY subtype", new String[0]);
        if (cursor == null) {
            return new String[0];
        }
        try {
            while (cursor.moveToNext()) {
                types.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return types.toArray(new String[0]);
    }
}
