/*
 * Replaces the tag links of the attendee reported by AttendeeManager.getLastUpdate with the given
 * comma-joined serials. The write goes to the attached "attendees" database inside one
 * transaction. Nothing happens when that database is not attached.
 */
package com.selbero.azimov.content;

import android.text.TextUtils;

import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AllowedCursorHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Writes changes the backend took into the attendee's own row of the attendee database (attached
 * to the event database as "attendees").
 */
public class AttendeeUpdater {

    /**
     * Gives the current attendee exactly the tags of the comma-joined serials.
     */
    public void saveTagSerials(String serials) {
        AllowedCursorHelper helper = DatabaseManager.getDatabase();
        if (helper == null || !AllowedCursorHelper.isAttached(helper, "attendees", null)) {
            return;
        }
        long attendee = AttendeeManager.getInstance().getLastUpdate();
        SQLiteDatabase db = helper.getSQLiteDatabase();
        // The delete and the inserts commit together, so a failure midway leaves the old tags
        // untouched.
        db.beginTransaction();
        try {
            // Deleting first makes the result exactly the given list; a null or empty string
            // leaves the attendee with no tags.
            db.execSQL("DELETE FROM attendees.attendee_tag_links WHERE attendee = ?", new Object[]{attendee});
            if (!TextUtils.isEmpty(serials)) {
                for (String serial : serials.split(",")) {
                    // Blank parts are skipped, so "3,,5 " links tags "3" and "5". Parts are stored
                    // as trimmed text and not parsed as numbers.
                    if (!serial.trim().isEmpty()) {
                        db.execSQL("INSERT INTO attendees.attendee_tag_links (attendee, tag) VALUES (?, ?)",
                                new Object[]{attendee, serial.trim()});
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
