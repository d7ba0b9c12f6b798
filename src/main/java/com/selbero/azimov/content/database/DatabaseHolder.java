/*
 * Keeps a single handle on the current event's encrypted user data database behind synchronized
 * methods. getDatabase opens it on first use and creates the shared tables. It reopens the
 * database when the handle was closed or the event key changed. attachTable lets a feature create
 * or upgrade its own table, tracked by version in table_versions. clear drops the handle so the
 * next getDatabase opens the database again.
 */
package com.selbero.azimov.content.database;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.content.store.FavoriteTable;
import com.selbero.azimov.content.userdata.TableSchema;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.List;

/**
 * Holds the user data database of the current event (favorites, notes, roles, reminders,
 * registrations): opened on first use, its tables attached by the features that keep data in it,
 * and forgotten when the user logs out or the event changes.
 */
public class DatabaseHolder {

    /**
     * One row per attached table with the version it was last created or upgraded to; attachTable
     * reads and writes it.
     */
    private static final String VERSIONS_TABLE = "table_versions";

    private static final DatabaseHolder INSTANCE = new DatabaseHolder();

    private SQLiteDatabase database;
    /**
     * The event the open handle belongs to; getDatabase compares it with the current key to find
     * out whether the event has changed.
     */
    private String eventKey;

    protected DatabaseHolder() {
    }

    public static DatabaseHolder getInstance() {
        return INSTANCE;
    }

    /**
     * @return the file of the user data database of the event
     */
    public static File getDatabaseFile(Context context, String eventKey) {
        // One file per event key, so switching events never mixes user data.
        return context.getDatabasePath("userdata_" + eventKey + ".sqlite");
    }

    /**
     * @return the open user data database of the current event, opened if needed
     */
    public synchronized SQLiteDatabase getDatabase() {
        String currentKey = AppInfo.currentEventKey();
        // String.valueOf turns a null current key into "null", so the comparison itself cannot
        // throw on null.
        if (database != null && (!database.isOpen() || !String.valueOf(currentKey).equals(eventKey))) {
            close();
        }
        if (database == null) {
            Context context = Controller.getAppContext();
            // SQLCipher's native libraries must be loaded before a database is opened.
            SQLiteDatabase.loadLibs(context);
            File file = getDatabaseFile(context, currentKey);
            File parent = file.getParentFile();
            // Creates the databases directory if it is missing, so opening the file does not fail
            // on the path.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, "", null);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + VERSIONS_TABLE
                    + " (name TEXT PRIMARY KEY, version INTEGER NOT NULL)");
            // The session favorites, which the interests read and write without creating them.
            database.execSQL(FavoriteTable.createSql("EventFavorites"));
            // The venue and index favorites, which the map's venue list reads without creating them.
            database.execSQL(FavoriteTable.createSql("VenueFavorites"));
            database.execSQL(FavoriteTable.createSql("IndexFavorites"));
            // The meetings and their extras, which the meetings module reads and writes without creating them.
            Cursor meetings = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{Meeting.tableName});
            try {
                if (!meetings.moveToFirst()) {
                    database.execSQL(Meeting.createTableSql);
                    database.execSQL(Meeting.createExtraTableSql);
                }
            } finally {
                meetings.close();
            }
            // Set only after the open and the table setup have finished; if any of them throws,
            // eventKey is not updated.
            eventKey = currentKey;
        }
        return database;
    }

    /**
     * Creates the table in the user data database, or brings a table of an older version up to
     * date.
     */
    public synchronized void attachTable(TableSchema table) {
        SQLiteDatabase db = getDatabase();
        // -1 stands for "never attached" and leads to the create statement below.
        int stored = -1;
        Cursor cursor = db.rawQuery("SELECT version FROM " + VERSIONS_TABLE + " WHERE name = ?",
                new String[]{table.tableName()});
        try {
            if (cursor.moveToFirst()) {
                stored = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        // A table already at this version needs nothing, so repeated calls are cheap.
        if (stored == table.version()) {
            return;
        }
        db.beginTransaction();
        try {
            if (stored < 0) {
                db.execSQL(table.createStatement());
            } else {
                // Runs the steps from the stored version onwards. For example, stored 2 with
                // version 3 runs upgradeStatements(2), then stores 3.
                List<String> statements = table.upgradeStatements(stored);
                if (statements != null) {
                    for (String statement : statements) {
                        db.execSQL(statement);
                    }
                }
            }
            // The version row is written in the same transaction as the schema change, so a
            // failure rolls back both and the next call tries again.
            db.execSQL("INSERT OR REPLACE INTO " + VERSIONS_TABLE + " (name, version) VALUES (?, ?)",
                    new Object[]{table.tableName(), table.version()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Forgets the database (a logout or a new event); the next use opens it again. The handle is
     * not closed here: the stores and loaders that took it (role stores, a list's query running on
     * another thread) go on using it, and it closes once they let it go.
     */
    public synchronized void clear() {
        database = null;
        eventKey = null;
    }

    private void close() {
        if (database != null) {
            try {
                database.close();
            } catch (RuntimeException e) {
                // A failed close is only logged, and the fields below are still cleared, so
                // getDatabase opens a new handle.
                Logger.warning("DatabaseHolder", "close: " + e.getMessage());
            }
            database = null;
            eventKey = null;
        }
    }
}
