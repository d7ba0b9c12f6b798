/*
 * Maps the backend's short type codes, table names and content objects to one another, and matches
 * a code or a table name without regard to case. INVALID is never matched and serves only as the
 * fallback, so lookups return a value and never null.
 */
package com.selbero.azimov.types;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.Venue;

/**
 * The kinds of content object the backend names by short type ("e", "et", "v", "a"), each with
 * the table its objects are read from.
 */
public enum DataObjectType {
    EVENT("e", DateBadge.TYPE),
    EVENT_TYPE("et", "event_type"),
    VENUE("v", Venue.TYPE),
    ATTENDEE("a", Attendee.TYPE),
    INVALID("", "");

    private final String shortType;
    private final String tableName;

    DataObjectType(String shortType, String tableName) {
        this.shortType = shortType;
        this.tableName = tableName;
    }

    public String getShortType() {
        return shortType;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * @return the type of a short type, INVALID for an unknown or empty one
     */
    public static DataObjectType getFromShortType(String shortType) {
        // Null or empty input skips the search, and matching ignores case, so both "e" and "E"
        // give EVENT.
        if (shortType != null && !shortType.isEmpty()) {
            for (DataObjectType type : values()) {
                if (type != INVALID && type.shortType.equalsIgnoreCase(shortType)) {
                    return type;
                }
            }
        }
        return INVALID;
    }

    /**
     * @return the type of an object by its table, INVALID when it is none of the known kinds
     */
    public static DataObjectType getFromDataObject(DataObject dataObject) {
        // An object is matched by the table name its getType returns, not by short type, and a
        // null object or type gives INVALID.
        if (dataObject != null && dataObject.getType() != null) {
            for (DataObjectType type : values()) {
                if (type != INVALID && type.tableName.equalsIgnoreCase(dataObject.getType())) {
                    return type;
                }
            }
        }
        return INVALID;
    }

    /**
     * @return the object of this type with the serial (a serial that is no number gives -1)
     */
    public DataObject getDataObjectFromSerial(String serial) {
        long value;
        try {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so "42" gives serial 42 while null or "abc" gives -1, and an object is created
            // in either case.
            value = Long.parseLong(serial);
        } catch (NumberFormatException e) {
            value = -1;
        }
        return DataObject.create(tableName, value);
    }
}
