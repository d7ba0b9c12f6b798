/*
 * Adds to DateBadge the lookups the registration and favorite features need for a session. Static
 * methods convert between its serial and its original serial through the event table, and instance
 * methods read its category serials from the link table and its attendee state. Several accessors
 * return the same value under the names different callers use. The three state methods all ask
 * VenueLoaderFactory.getState with the session's serial.
 */
package com.selbero.azimov.content;

import android.database.Cursor;

import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A session of the schedule as the registration and favorite features see it: its times, its
 * original (external) serial, its categories, and the attendee's favorite or registration state
 * (1 registered or favorite, 2 waitlisted, 0 none).
 */
public class Event extends DateBadge {

    /** The short type name the registration services use for sessions. */
    public static final String TYPE_SHORT = "e";

    public Event(long serial) {
        super(serial);
    }

    private static String queryString(String sql, String arg) {
        AllowedCursorHelper db = database();
        // A missing database gives null, which the callers here read as "not found".
        return db == null ? null : db.queryString(sql, new String[]{arg});
    }

    /**
     * @return the serial of the session with the original serial, or -1 when there is none
     */
    public static long getIdentifier(String originalSerial) {
        if (originalSerial == null) {
            return -1L;
        }
        String serial = queryString("SELECT serial FROM event WHERE original_serial = ?", originalSerial);
        // The serial comes back as text and is parsed. A missing row gives -1, the value every
        // lookup here uses for none.
        return serial == null ? -1L : Long.parseLong(serial);
    }

    /**
     * @return the original serial of the session, or null when it has none
     */
    public static String getOriginalSerialNumber(long serial) {
        return queryString("SELECT original_serial FROM event WHERE serial = ?", String.valueOf(serial));
    }

    /**
     * @return the serial of the session an object id names: the session's own serial when the id
     * is a number, else the session with that original serial
     */
    public static long parseId(String objectId) {
        if (objectId == null) {
            return -1L;
        }
        // Trimmed numeric text is taken as the serial itself with no database check, so "17" gives
        // 17 even if no session has it. Other text, e.g. "S-17", is looked up as an original
        // serial.
        try {
            return Long.parseLong(objectId.trim());
        } catch (NumberFormatException e) {
            return getIdentifier(objectId);
        }
    }

    public String original_serial() {
        return getOriginalSerial();
    }

    public String getTypeShort() {
        return TYPE_SHORT;
    }

    /**
     * @return the start in milliseconds since the epoch, or 0 when the session has none
     */
    public long getTimeStart() {
        return getStartTime();
    }

    public Date timeStop() {
        return getEndDate();
    }

    /**
     * @return the serials of the session's categories
     */
    public List<String> getCategoriesSerials() {
        // Without a database the result is an immutable empty list. Otherwise it is a new list,
        // empty when the session has no links or the query returns no cursor.
        AllowedCursorHelper db = database();
        if (db == null) {
            return Collections.emptyList();
        }
        Cursor cursor = db.rawQuery("SELECT event_category FROM event_event_category_links WHERE event = ?",
                new String[]{String.valueOf(getSerial())});
        List<String> serials = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    serials.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return serials;
    }

    /**
     * @return the attendee's state for the session: 1 favorite or registered, 2 waitlisted, 0 none
     */
    public int favoriteState() {
        return VenueLoaderFactory.getState(getSerial());
    }

    public int getRegistrationState() {
        return favoriteState();
    }

    public int getStatus() {
        return favoriteState();
    }
}
