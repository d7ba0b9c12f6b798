/*
 * Counts the rows of the attendee table, with 0 for a missing database, table or cursor.
 */
package com.selbero.azimov.content.data;

import android.database.Cursor;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.util.AllowedCursorHelper;

/**
 * The attendee count shown in the header of the attendee list.
 */
public class Constants {

    /**
     * @return the number of attendees in the attendee database, 0 when it has none
     */
    public int count() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.hasTable(db, Attendee.TYPE)) {
            return 0;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + Attendee.TYPE);
        if (cursor == null) {
            return 0;
        }
        try {
            // COUNT(*) always gives one row; the moveToFirst check covers a cursor with none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
