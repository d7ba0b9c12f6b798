/*
 * Extends the androidx cursor loader so that a Query runs against a SQLCipher database off the
 * main thread. The database passed in is used when there is one; otherwise the event database is
 * looked up from DatabaseManager on each load. When there is no query, or no open database, the
 * loader returns an empty cursor instead of null, so callers always get a cursor to read.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.content.DatabaseManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Loads the rows of a {@link Query} from the app's database in the background. Without a query it
 * loads no rows.
 */
public class CursorLoader extends androidx.loader.content.CursorLoader {

    /**
     * Null makes every load return the empty cursor.
     */
    private final Query query;
    /**
     * Null means the event database is looked up again on every load, so a database opened after
     * construction is still found.
     */
    private final SQLiteDatabase database;

    /**
     * Loads from the event database.
     */
    public CursorLoader(Context context, Query query) {
        this(context, query, null);
    }

    /**
     * Loads from the given database, or from the event database when it is null.
     */
    public CursorLoader(Context context, Query query, SQLiteDatabase database) {
        super(context);
        this.query = query;
        this.database = database;
    }

    /**
     * @return a loader of no rows
     */
    public static CursorLoader empty(Context context) {
        return new CursorLoader(context, null);
    }

    public static CursorLoader createEmpty(Context context) {
        return empty(context);
    }

    public static CursorLoader createDefault(Context context) {
        return empty(context);
    }

    public static CursorLoader create(Context context) {
        return empty(context);
    }

    public Query getQuery() {
        return query;
    }

    /**
     * Runs the query on the calling thread (not on the main thread).
     */
    public Cursor loadCursor() {
        return loadInBackground();
    }

    @Override
    public Cursor loadInBackground() {
        if (query == null) {
            // The cursor has one "_id" column and no rows, so callers that read columns or count
            // rows get no null to handle.
            return new MatrixCursor(new String[]{"_id"});
        }
        SQLiteDatabase db = database;
        if (db == null) {
            AllowedCursorHelper helper = DatabaseManager.getDatabase();
            db = helper == null ? null : helper.getSQLiteDatabase();
        }
        // A closed database is treated like no database, and gives the same empty cursor instead
        // of a failing query.
        if (db == null || !db.isOpen()) {
            return new MatrixCursor(new String[]{"_id"});
        }
        Cursor cursor = db.rawQuery(query.getSql(), query.getArgs());
        // fills the cursor window here, off the main thread
        cursor.getCount();
        return cursor;
    }
}
