/*
 * Column-backed enum: each constant carries the int written to the allowed column (disabled 0,
 * enabled 1, invisible 2), readable through the field or getColumnValue().
 */
package com.selbero.azimov.permissions;

/**
 * The states of a row of the Allowed table (column "allowed"): what the current attendee may do
 * with an item that is restricted by permissions.
 */
public enum AllowedState {
    /** Shown, but greyed out and not opened. */
    disabled(0),
    /** Shown and opened as usual. */
    enabled(1),
    /** Not shown at all. */
    invisible(2);

    /** The value stored in the "allowed" column. */
    public final int dbColumnValue;

    AllowedState(int dbColumnValue) {
        this.dbColumnValue = dbColumnValue;
    }

    public int getColumnValue() {
        return dbColumnValue;
    }
}
