/*
 * Looks up one item's row in the Allowed table of the database that DatabaseManager returns and
 * turns it into yes or no. Access is let through whenever the table or the cursor cannot be had.
 */
package com.selbero.azimov.util;

import android.database.Cursor;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.permissions.AllowedState;

/**
 * Whether the signed-in attendee may use an item that permissions restrict: the Allowed table
 * (id, type, allowed) holds one row for each restricted item.
 */
public final class AccessUtils {

    private AccessUtils() {
    }

    /**
     * @return true unless the Allowed table marks the item disabled or invisible; an item without
     * a row, or an event without the table, is accessible
     */
    public static boolean isAccessible(DataObject item) {
        // A null item is denied before any lookup.
        if (item == null) {
            return false;
        }
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.hasTable(db, "Allowed")) {
            return true;
        }
        Cursor cursor = db.rawQuery("SELECT allowed FROM Allowed WHERE id = ? AND type = ?",
                new String[]{String.valueOf(item.getSerial()), item.getType()});
        if (cursor == null) {
            return true;
        }
        try {
            // No row means the item is unrestricted. With a row, only the enabled value grants
            // access, so any other stored value denies it.
            return !cursor.moveToFirst() || cursor.getInt(0) == AllowedState.enabled.dbColumnValue;
        } finally {
            cursor.close();
        }
    }
}
