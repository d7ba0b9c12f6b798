/*
 * Helpers that close cursors without double-closing and test a SQLCipher database before it is
 * used. tableExists uses isOpen and closeQuietly together, so it gives false rather than failing
 * on a missing database and always releases its cursor.
 */
package com.selbero.azimov.util;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cursor and database checks.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Closes the cursor; a null or closed cursor is left alone.
     */
    public static void close(Cursor cursor) {
        // The isClosed check lets callers close the same cursor more than once without an error.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Closes the cursor, logging instead of throwing when closing fails.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            close(cursor);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught and logged; errors still propagate.
            Logger.warn("CursorUtils", "closeQuietly", e);
        }
    }

    /**
     * @return true when the database exists and is open
     */
    public static boolean isOpen(SQLiteDatabase database) {
        return database != null && database.isOpen();
    }

    /**
     * @return true when the database can be read: it exists and is open
     */
    public static boolean isReady(SQLiteDatabase database) {
        return isOpen(database);
    }

    /**
     * @return true when the open database holds a table of that name
     */
    public static boolean tableExists(SQLiteDatabase database, String table) {
        if (!isOpen(database) || table == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The table name is passed as a bound argument, not built into the SQL; any matching
            // row means the table exists.
            cursor = database.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            return cursor != null && cursor.moveToFirst();
        } finally {
            // Runs on every path, including when rawQuery throws and the cursor is still null.
            closeQuietly(cursor);
        }
    }
}
