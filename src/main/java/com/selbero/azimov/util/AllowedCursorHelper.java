package com.selbero.azimov.util;

import android.database.Cursor;
import com.selbero.azimov.content.DatabaseManager;
import android.text.TextUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A database of the app, opened from its file with its key (none for the event database), and the
 * checks and cursor reads that go with it.
 */
public class AllowedCursorHelper {

    /**
     * The format of the date and time columns.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Stored with null turned into the empty string, so openDatabase is never handed a null key.
     */
    private final String key;
    /**
     * Volatile because the getters and requireOpen read it without the lock that open and close
     * hold when they write it.
     */
    private volatile SQLiteDatabase database;

    /**
     * A database without a key.
     */
    public AllowedCursorHelper() {
        this("");
    }

    /**
     * A database encrypted with the key.
     */
    public AllowedCursorHelper(String key) {
        this.key = key == null ? "" : key;
    }

    /**
     * A database that is already open.
     */
    public AllowedCursorHelper(SQLiteDatabase database) {
        this("");
        this.database = database;
    }

    /**
     * Opens the database file for reading and writing, closing the one open before.
     */
    public synchronized void open(File file) {
        // Closing first sets the field to null, so if openDatabase throws, the helper is left with
        // nothing open rather than with the old handle.
        close();
        database = SQLiteDatabase.openDatabase(file.getPath(), key, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public synchronized void close() {
        SQLiteDatabase db = database;
        // The field is cleared before the close, so a later reader sees null instead of a handle
        // that is closing.
        database = null;
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * @return the open database, or null when none is open
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }

    /** Same as {@link #getSQLiteDatabase()}. */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    private SQLiteDatabase requireOpen() {
        // Reads the volatile field once, so the check and the returned handle are the same object
        // even if close runs in between.
        SQLiteDatabase db = database;
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("Database is not open");
        }
        return db;
    }

    public Cursor rawQuery(String sql) {
        return requireOpen().rawQuery(sql, new String[0]);
    }

    /**
     * @return the number in the column of the first row of the table that matches the selection
     * (with its arguments, grouping and order), or the default when there is none
     */
    public int queryValue(String table, String column, String selection, String[] selectionArgs,
                          String groupBy, String having, String orderBy, int defaultValue) {
        // Table, column, selection, grouping and order are pasted into the SQL text; only
        // selectionArgs are bound as parameters.
        StringBuilder sql = new StringBuilder("SELECT ").append(column).append(" FROM ").append(table);
        if (selection != null) {
            sql.append(" WHERE ").append(selection);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
            // HAVING is added only inside a GROUP BY, so a having clause given without groupBy is
            // dropped.
            if (having != null) {
                sql.append(" HAVING ").append(having);
            }
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        // Example: table Allowed, column allowed and selection id = ? with args {"7"} build SELECT
        // allowed FROM Allowed WHERE id = ? LIMIT 1; no row or a NULL value yields defaultValue.
        sql.append(" LIMIT 1");
        // A missing table, or no open database, gives the default instead of an SQL error.
        if (!hasTable(this, table)) {
            return defaultValue;
        }
        Cursor cursor = rawQuery(sql.toString(), selectionArgs);
        if (cursor == null) {
            return defaultValue;
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    public Cursor rawQuery(String sql, String[] args) {
        return requireOpen().rawQuery(sql, args == null ? new String[0] : args);
    }

    /**
     * Runs the query with its arguments bound.
     */
    public Cursor rawQuery(Query query) {
        return rawQuery(query.getSql(), query.getArgs());
    }

    public Cursor query(Query query) {
        return rawQuery(query);
    }

    /**
     * @return the first column of the first row as text, or null when there is no row
     */
    public String queryString(String sql) {
        return queryString(sql, null);
    }

    /**
     * @return the first column of the first row as text, the arguments bound, or null when there
     * is no row
     */
    public String queryString(String sql, String[] args) {
        Cursor cursor = rawQuery(sql, args);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the first column of the first row as a number, or null when there is no row or it
     * is null
     */
    public Double queryDouble(String sql) {
        Cursor cursor = rawQuery(sql);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getDouble(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void execute(String sql) {
        requireOpen().execSQL(sql);
    }

    public void execSQL(String sql) {
        execute(sql);
    }

    public void beginTransaction() {
        requireOpen().beginTransaction();
    }

    public void setTransactionSuccessful() {
        requireOpen().setTransactionSuccessful();
    }

    public void endTransaction() {
        requireOpen().endTransaction();
    }

    /**
     * Reads the field of another instance directly and gives false for a null helper, so the
     * static checks accept a missing database.
     */
    private static boolean isOpen(AllowedCursorHelper helper) {
        return helper != null && helper.database != null && helper.database.isOpen();
    }

    /**
     * @return true when the open database, or a database attached to it, holds the table
     */
    public static boolean hasTable(AllowedCursorHelper helper, String table) {
        if (!isOpen(helper) || table == null) {
            return false;
        }
        // Each row names a schema (main, temp and any attached alias) in column 1, and each
        // schema's own sqlite_master is searched for a table or view with that name.
        Cursor schemas = helper.rawQuery("PRAGMA database_list");
        try {
            while (schemas.moveToNext()) {
                // a schema name cannot be bound; it is quoted as an identifier
                Cursor cursor = helper.rawQuery("SELECT name FROM \"" + schemas.getString(1).replace("\"", "\"\"")
                        + "\".sqlite_master WHERE type IN ('table', 'view') AND name = ?", new String[]{table});
                try {
                    // The first schema that holds the table ends the search, and the finally
                    // blocks close both cursors on that early return.
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
            return false;
        } finally {
            schemas.close();
        }
    }

    public static boolean isTableAvailable(AllowedCursorHelper helper, String table) {
        return hasTable(helper, table);
    }

    /**
     * @return true when the table of the open event database has the column
     */
    public static boolean columnExists(String table, String column) {
        // Always checks the database that DatabaseManager.getDatabase returns, whatever database
        // the caller is using.
        return hasColumn(DatabaseManager.getDatabase(), table, column);
    }

    /**
     * @param column the column, alone or after its table and a dot
     * @return true when the table of the open database has the column
     */
    public static boolean hasColumn(AllowedCursorHelper helper, String table, String column) {
        if (!isOpen(helper) || table == null || column == null) {
            return false;
        }
        // A prefixed name is reduced to the bare column, so table Venue with column Venue.name
        // looks for name; any other text is compared unchanged.
        String name = column.startsWith(table + ".") ? column.substring(table.length() + 1) : column;
        // the table name cannot be bound; it is quoted as an identifier
        Cursor cursor = helper.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")");
        try {
            // Names are compared without regard to case, and a table that does not exist yields no
            // rows and so false.
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (name.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public static boolean isColumnAllowed(AllowedCursorHelper helper, String table, String column) {
        return hasColumn(helper, table, column);
    }

    /**
     * @param path the file the database should be attached from, or null for any
     * @return true when a database is attached under the alias (from that file)
     */
    public static boolean isAttached(AllowedCursorHelper helper, String alias, String path) {
        if (!isOpen(helper) || alias == null) {
            return false;
        }
        Cursor cursor = helper.rawQuery("PRAGMA database_list");
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int fileIndex = cursor.getColumnIndex("file");
            while (cursor.moveToNext()) {
                // The alias must match exactly, only the first row with that alias decides, and
                // with a null path any file is accepted.
                if (alias.equals(cursor.getString(nameIndex))) {
                    return path == null || path.equals(cursor.getString(fileIndex));
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Attaches the database file under the alias.
     */
    public static void attachDatabase(AllowedCursorHelper helper, String alias, String path) {
        // The path is bound as a parameter, while the alias, which cannot be bound, is quoted as
        // an identifier with embedded quotes doubled.
        helper.requireOpen().execSQL("ATTACH DATABASE ? AS \"" + alias.replace("\"", "\"\"") + "\"",
                new Object[]{path});
    }

    /**
     * @return the text at the index, or def when the index is missing or the value null
     */
    public static String getString(Cursor cursor, int index, String def) {
        // Cursor.getColumnIndex returns -1 for an unknown column, so a caller can pass its result
        // straight in and get def back.
        if (index < 0 || cursor.isNull(index)) {
            return def;
        }
        return cursor.getString(index);
    }

    /**
     * @return the number at the index, or 0 when the index is missing or the value null
     */
    public static int getInt(Cursor cursor, int index) {
        // As with getString, a missing column or a SQL NULL reads as zero, so neither can be told
        // apart from a stored 0.
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getInt(index);
    }

    public static double getDouble(Cursor cursor, int index) {
        if (index < 0 || cursor.isNull(index)) {
            return 0d;
        }
        return cursor.getDouble(index);
    }

    /**
     * @return the date and time at the index (UTC, as the database keeps them), or null when the
     * index is missing or the value is null or not a date
     */
    public static Date getDate(Cursor cursor, int index) {
        String text = getString(cursor, index, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // Locale.US keeps digit parsing independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Replacing T with a space lets both date-time separators parse with the one pattern;
            // parse(String) may stop before the end, so trailing text such as fractional seconds
            // is ignored.
            return format.parse(text.replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }
}
