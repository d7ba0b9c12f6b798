/*
 * Maps each state to the int stored in the column: enabled 1, disabled 0, invisible -1. The public
 * field and getColumnValue() return the same value.
 */
package com.selbero.azimov.model;

/**
 * What the attendee may do with an item, as the Allowed table's "allowed" column stores it: use
 * it, see it greyed out, or not see it at all.
 */
public enum AllowedState {
    enabled(1),
    disabled(0),
    invisible(-1);

    /** The value of the "allowed" column. */
    public final int dbColumnValue;

    AllowedState(int dbColumnValue) {
        this.dbColumnValue = dbColumnValue;
    }

    public int getColumnValue() {
        return dbColumnValue;
    }
}
