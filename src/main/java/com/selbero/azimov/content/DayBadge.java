package com.selbero.azimov.content;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.util.AllowedCursorHelper;

/**
 * An entry of the event's index (exhibitors, sponsors and the other listed entities).
 */
public class DayBadge extends DataObject {

    public static final String TYPE = "index";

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
            return new android.database.MatrixCursor(new String[]{"index_category"});
        }
        return db.rawQuery("SELECT index_category FROM index_index_category_links WHERE \"index\" = ?",
                new String[]{String.valueOf(getSerial())});
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }

    /**
     * @return the serials of the entry's own categories, one a row; empty without a database
     */
    public Cursor categoriesCursor() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        Cursor cursor = db == null ? null : db.rawQuery(
                "SELECT event_type_category FROM event_type_event_type_category_links WHERE event_type = ?",
                new String[]{String.valueOf(getSerial())});
        return cursor != null ? cursor : new MatrixCursor(new String[]{"event_type_category"});
    }
}
