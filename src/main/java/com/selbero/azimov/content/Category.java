/*
 * Wraps one row of any category table named by its type, with session categories as the default
 * type. Instances load their row lazily and can test for child rows. The static helpers look up a
 * row's parent_ref or name directly by table and serial. Every lookup checks that the table exists
 * and gives 0, null or false instead of failing.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;

/**
 * A category of one of the event's category tables (event_category, event_type_category,
 * venue_category, ...): the rows of a table form a tree by parent_ref.
 */
public class Category extends DataObject {

    public static final String TYPE = "event_category";

    /**
     * The type is used as the table name in the queries below.
     */
    public Category(String type, long serial) {
        super(type, serial);
    }

    /**
     * A category of the event's sessions.
     */
    public Category(long serial) {
        this(TYPE, serial);
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /**
     * @return whether any category of the table sits below this one
     */
    public boolean hasChildren(Context context) {
        AllowedCursorHelper db = database();
        // A missing table counts as having no children.
        if (db == null || !AllowedCursorHelper.hasTable(db, getTableName())) {
            return false;
        }
        // LIMIT 1 stops at the first child, since only existence matters.
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + getTableName() + " WHERE parent_ref = ? LIMIT 1",
                new String[]{String.valueOf(getSerial())});
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the serial of the category above the category in the table, 0 when it has none
     */
    public static long findParentId(String type, long serial) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, type)) {
            return 0L;
        }
        Cursor cursor = db.rawQuery("SELECT parent_ref FROM " + type + " WHERE serial = ?",
                new String[]{String.valueOf(serial)});
        if (cursor == null) {
            return 0L;
        }
        try {
            // Both a null parent_ref and a negative one become 0, so a stored -3 reads as "no
            // parent".
            return cursor.moveToFirst() && !cursor.isNull(0) ? Math.max(0L, cursor.getLong(0)) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the name of the category of the table, or null when there is none
     */
    public static String findParentName(String type, long serial) {
        AllowedCursorHelper db = database();
        if (db == null || !AllowedCursorHelper.hasTable(db, type)) {
            return null;
        }
        // Looks up the name of the row with the given serial itself, not of its parent.
        return db.queryString("SELECT name FROM " + type + " WHERE serial = ?",
                new String[]{String.valueOf(serial)});
    }

    /**
     * @return the name of the session category, or null when there is none
     */
    public static String getName(long serial) {
        // Reads from the session category table only.
        return findParentName(TYPE, serial);
    }

    /**
     * @return the session category above the category, 0 when it has none
     */
    public static long getSubcategorySerial(long serial) {
        // Gives the parent's serial in the session category table: a category with parent_ref 4
        // returns 4, and a top-level one returns 0.
        return findParentId(TYPE, serial);
    }
}
