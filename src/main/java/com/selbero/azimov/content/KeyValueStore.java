/*
 * Reads one key at a time from an SQLCipher database, with the table and column names given to the
 * constructor. Both getters share query, which checks the database is open, selects the value and
 * then the default for the key, and leaves the cursor on the first row or throws StoreException.
 * The getters read column 0 and fall back to column 1, and they always close the cursor.
 */
package com.selbero.azimov.content;

import android.database.Cursor;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A key/value table of the event database, such as the settings table (settings_kv): one row per
 * key, holding a value and a default value. A key's value is the row's value, or its default value
 * when the value is null.
 */
public class KeyValueStore {

    /**
     * Thrown when the store has no row for a key or cannot be read.
     */
    public static class StoreException extends Exception {
        public StoreException(String message) {
            super(message);
        }
    }

    private final SQLiteDatabase database;
    private final String table;
    private final String keyColumn;
    private final String valueColumn;
    private final String defaultColumn;

    public KeyValueStore(SQLiteDatabase database, String table, String keyColumn, String valueColumn,
            String defaultColumn) {
        this.database = database;
        this.table = table;
        this.keyColumn = keyColumn;
        this.valueColumn = valueColumn;
        this.defaultColumn = defaultColumn;
    }

    /**
     * True while the database is open.
     */
    public boolean isReady() {
        return database != null && database.isOpen();
    }

    /**
     * @return the key's value, or its default value when the value is null; null when both are
     * @throws StoreException when there is no row for the key
     */
    public String getString(String key) throws StoreException {
        Cursor cursor = query(key);
        try {
            // Column 0 is the value and column 1 the default, in the order query selects them; a
            // non-null empty value still wins over the default.
            if (!cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return cursor.isNull(1) ? null : cursor.getString(1);
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the key's value (or default value) as bytes, or null when both are null
     * @throws StoreException when there is no row for the key
     */
    public byte[] getBytes(String key) throws StoreException {
        Cursor cursor = query(key);
        try {
            if (!cursor.isNull(0)) {
                return cursor.getBlob(0);
            }
            return cursor.isNull(1) ? null : cursor.getBlob(1);
        } finally {
            cursor.close();
        }
    }

    /**
     * A cursor on the key's row, positioned on it, with the value and the default value.
     */
    private Cursor query(String key) throws StoreException {
        if (!isReady()) {
            throw new StoreException("Store " + table + " is not open");
        }
        Cursor cursor;
        try {
            cursor = database.rawQuery("SELECT " + valueColumn + ", " + defaultColumn + " FROM " + table
                    + " WHERE " + keyColumn + " = ?", new String[]{key});
        } catch (SQLException e) {
            // SQL errors become StoreException, so callers handle one checked exception for a
            // closed store, an unreadable store and a missing key alike.
            throw new StoreException("Store " + table + " cannot be read: " + e.getMessage());
        }
        // With duplicate keys only the first row is read; for an unknown key the cursor is closed
        // here, since the caller never receives it.
        if (!cursor.moveToFirst()) {
            cursor.close();
            throw new StoreException("No value for " + key + " in " + table);
        }
        return cursor;
    }
}
