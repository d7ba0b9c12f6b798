package com.selbero.azimov.content;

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
}
