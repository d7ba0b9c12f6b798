/*
 * Maps the backend's short type codes to table names and back, finds records by type and serial
 * through DataObject, and works out which venue a record belongs to. SHORT_TYPES is the one table
 * both conversions read, each in its own direction. lookupDataObject chains find and findVenue to
 * return a record with its venue serial. getSerial queries the content database directly for the
 * lowest serial of a type.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.types.DataObjectType;

import android.database.Cursor;

import java.util.Locale;

/**
 * Finds records and tells their kinds apart: sessions (event), indexes, venues and attendees,
 * the venue a record stands in, and the short type codes the backend uses ("e", "et", "v", "a").
 */
public final class ItemLookup {

    /**
     * Each pair is code then full name; normalizeType matches the first column, getShortType the
     * second, and the first match wins.
     */
    private static final String[][] SHORT_TYPES = {
            {"e", DateBadge.TYPE},
            {"et", "event_type"},
            {"v", Venue.TYPE},
            {"a", Attendee.TYPE},
    };

    private ItemLookup() {
    }

    /**
     * A record named by its type and serial.
     */
    public static final class Key {
        public final String type;
        public final long serial;

        /**
         * Package-private; lookupKey is how callers outside the package get one.
         */
        Key(String type, long serial) {
            this.type = type;
            this.serial = serial;
        }
    }

    /**
     * A record found by its key, with the venue it stands in.
     */
    public static final class Located {
        private final DataObject dataObject;
        /**
         * A Long, so null can mean the record stands in no venue.
         */
        private final Long venueSerial;

        Located(DataObject dataObject, Long venueSerial) {
            this.dataObject = dataObject;
            this.venueSerial = venueSerial;
        }

        public DataObject getDataObject() {
            return dataObject;
        }

        /**
         * @return the serial of the record's venue, or null when it stands in none
         */
        public Long getVenueSerial() {
            return venueSerial;
        }
    }

    public static boolean isEvent(DataObject item) {
        return item instanceof DateBadge;
    }

    public static boolean isIndex(DataObject item) {
        return item instanceof DayBadge;
    }

    public static boolean isVenue(DataObject item) {
        return item instanceof Venue;
    }

    public static boolean isAttendee(DataObject item) {
        return item instanceof Attendee;
    }

    /**
     * Any record that is none of the known kinds is shown as a session.
     */
    public static boolean isEventFallback(DataObject item) {
        // True for any non-null record, venues and attendees included, so callers must test the
        // specific kinds before falling back to this.
        return item != null;
    }

    /**
     * A venue's list holds the records of several entities, grouped under their entity names.
     */
    public static boolean isGrouped(DataObject item) {
        return isVenue(item);
    }

    /**
     * @return the record of the type with the serial, or null when there is none
     */
    public static DataObject find(String type, long serial) {
        // The type is normalized first, so short codes and mixed case both work: "E" becomes "e"
        // and then DateBadge.TYPE.
        return DataObject.findByType(normalizeType(type), serial);
    }

    /**
     * @return the venue the record stands in: a venue itself, a session's venue; null otherwise
     */
    public static Venue findVenue(DataObject item) {
        if (item instanceof Venue) {
            return (Venue) item;
        }
        if (item instanceof DateBadge) {
            // A venue id of 0 or less means none, and no lookup is made.
            long venueId = ((DateBadge) item).getVenueId();
            if (venueId > 0) {
                DataObject venue = DataObject.findByType(Venue.TYPE, venueId);
                // Rejects both a missing record and a record under the venue type that is not a
                // Venue.
                if (venue instanceof Venue) {
                    return (Venue) venue;
                }
            }
        }
        return null;
    }

    /**
     * lookupVenue and getVenue are other names for findVenue.
     */
    public static Venue lookupVenue(DataObject item) {
        return findVenue(item);
    }

    public static Venue getVenue(DataObject item) {
        return findVenue(item);
    }

    /**
     * Nothing is looked up here; the type is kept as given and normalized later by find.
     */
    public static Key lookupKey(String type, long serial) {
        return new Key(type, serial);
    }

    /**
     * @return the record the key names with its venue, or null when there is no such record
     */
    public static Located lookupDataObject(Key key) {
        if (key == null) {
            return null;
        }
        DataObject item = find(key.type, key.serial);
        if (item == null) {
            return null;
        }
        Venue venue = findVenue(item);
        // The venue's id becomes the serial; a record with no venue gets null.
        return new Located(item, venue != null ? venue.getId() : null);
    }

    /**
     * @return the full type name for a short code ("e" gives "event"); other names lowercased
     */
    public static String normalizeType(String type) {
        if (TextUtils.isEmpty(type)) {
            // Null and empty are returned as they came.
            return type;
        }
        // Locale.US keeps lowercasing the same on every device, whatever the user's language.
        String lower = type.toLowerCase(Locale.US);
        for (String[] pair : SHORT_TYPES) {
            if (pair[0].equals(lower)) {
                return pair[1];
            }
        }
        // For example "ET" becomes "et" and then "event_type"; a name that is no code comes back
        // lowercased.
        return lower;
    }

    /**
     * @return the short code of a table ("event" gives "e"); a table without one keeps its name
     */
    public static String getShortType(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return tableName;
        }
        String lower = tableName.toLowerCase(Locale.US);
        for (String[] pair : SHORT_TYPES) {
            if (pair[1].equals(lower)) {
                return pair[0];
            }
        }
        // For example "EVENT_TYPE" becomes "event_type" and then "et"; a name with no code comes
        // back lowercased.
        return lower;
    }

    /**
     * @return the serial of the first object of the type in the content database, "-1" when
     * there is none
     */
    public static String getSerial(DataObjectType type) {
        AllowedCursorHelper db = DataObject.database();
        // A missing database, type or table gives "-1" before any query is run.
        if (db == null || type == null || !AllowedCursorHelper.hasTable(db, type.getTableName())) {
            return "-1";
        }
        // Ordering by serial with LIMIT 1 selects the smallest serial in the table.
        Cursor cursor = db.rawQuery("SELECT serial FROM " + type.getTableName() + " ORDER BY serial LIMIT 1");
        if (cursor == null) {
            return "-1";
        }
        try {
            return cursor.moveToFirst() ? String.valueOf(cursor.getLong(0)) : "-1";
        } finally {
            // The cursor is closed whether reading succeeds or throws.
            cursor.close();
        }
    }
}
