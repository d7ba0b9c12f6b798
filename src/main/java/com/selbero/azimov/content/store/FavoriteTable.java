/*
 * Each instance keeps one favorites table and holds only its name. Every access first runs
 * createSql, so the table exists before it is read or written. save sets synced according to where
 * the value came from; queryUnsynced lists the rows with synced 0 for sending, and markSynced sets
 * them to 1 by row id. Reads compare the active value: 1 is a favorite, and any other non-zero
 * value only counts as active.
 */
package com.selbero.azimov.content.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.content.json.FavConfig;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A table of the attendee's favorites of one kind of object in the user data database: per object
 * its value (1 favorite, 0 not), the time it was set, and whether the server has it yet.
 */
public class FavoriteTable {

    private final String table;

    FavoriteTable(String table) {
        this.table = table;
    }

    String getTable() {
        return table;
    }

    /**
     * @return the current time as the favorites store it
     */
    static String now() {
        // A fixed US locale and the UTC zone give the same text on every device, so string order
        // matches time order.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    SQLiteDatabase database() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        // Runs on every access, so a fresh database gets the table before the statement that needs
        // it; on an existing table it does nothing.
        db.execSQL(createSql(table));
        return db;
    }

    /**
     * @return the statement creating a favorites table unless it is there
     */
    public static String createSql(String table) {
        // serial is UNIQUE, so each object has one row, and synced and notified start at 0 for a
        // new row.
        return "CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " serial INTEGER UNIQUE, active INTEGER, pid TEXT, name TEXT, ts TEXT, html TEXT,"
                + " synced INTEGER NOT NULL DEFAULT 0, notified INTEGER NOT NULL DEFAULT 0)";
    }

    /**
     * @return the favorites the server does not have yet: row id, object serial, time set, value
     */
    Cursor queryUnsynced() {
        return database().rawQuery("SELECT _id, serial, ts, active FROM " + table + " WHERE synced = 0",
                new String[0]);
    }

    /**
     * Stores the value of the object's favorite.
     *
     * @param synced whether the value came from the server, so there is nothing to send
     */
    void save(long serial, String name, int value, String timestamp, boolean synced) {
        ContentValues values = new ContentValues();
        values.put("serial", serial);
        values.put("active", value);
        values.put("pid", FavConfig.getInstance().getPid().asString());
        if (name != null) {
            values.put("name", name);
        }
        values.put("ts", timestamp == null ? now() : timestamp);
        values.put("synced", synced ? 1 : 0);
        SQLiteDatabase db = database();
        // Updates the object's row by serial and inserts only when no row matched. notified is not
        // in values, so an update keeps it and an insert gets 0.
        if (db.update(table, values, "serial = ?", new String[]{String.valueOf(serial)}) == 0) {
            db.insert(table, null, values);
        }
    }

    /**
     * Marks the rows as held by the server.
     */
    void markSynced(List<Integer> rowIds) {
        // Null or empty ids return before the database is opened.
        if (rowIds == null || rowIds.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database();
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // One update per id; an id with no row changes nothing.
        for (Integer rowId : rowIds) {
            db.update(table, values, "_id = ?", new String[]{String.valueOf(rowId)});
        }
    }

    int getValue(long serial) {
        Cursor cursor = database().rawQuery("SELECT active FROM " + table + " WHERE serial = ?",
                new String[]{String.valueOf(serial)});
        try {
            // A missing row gives 0, the same as a stored 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the serials of the objects that are favorites
     */
    List<Long> favoriteSerials() {
        return serials("active = 1");
    }

    /**
     * @return the serials of the objects with any stored value other than 0 (favorite,
     * registered or waitlisted)
     */
    List<Long> activeSerials() {
        return serials("active != 0");
    }

    /**
     * @return the serials of the objects whose row matches the condition, the arguments bound
     */
    List<Long> serials(String where, String... args) {
        List<Long> serials = new java.util.ArrayList<>();
        // The condition is placed into the SQL as given, and only args are bound to its ?
        // placeholders. No match gives an empty list.
        Cursor cursor = database().rawQuery("SELECT serial FROM " + table + " WHERE " + where, args);
        try {
            while (cursor.moveToNext()) {
                serials.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return serials;
    }

    boolean isFavorite(long serial) {
        Cursor cursor = database().rawQuery("SELECT active FROM " + table + " WHERE serial = ?",
                new String[]{String.valueOf(serial)});
        try {
            // Only 1 counts: a row holding 2 is active but not a favorite, and a missing row is
            // not a favorite.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    void setNotified(long serial, boolean notified) {
        ContentValues values = new ContentValues();
        values.put("notified", notified ? 1 : 0);
        int rows = database().update(table, values, "serial = ?", new String[]{String.valueOf(serial)});
        // Only existing rows change. For a serial with no row nothing is stored and a debug line
        // is logged.
        if (rows == 0) {
            Logger.debug("FavoriteTable", "No favorite " + serial + " in " + table);
        }
    }
}
