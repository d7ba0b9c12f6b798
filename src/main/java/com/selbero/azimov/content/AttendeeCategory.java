/*
 * Represents one attendee category by its serial and reads its name lazily from the attendee
 * database. Static helpers report whether any categories exist and build a background loader of
 * the categories. With a tag given, the loader keeps only the categories of attendees linked to
 * that tag. Each database path checks for the table first and returns null, false or nothing when
 * it is missing.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.util.AllowedCursorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of attendees (the role or group an attendee picks in the profile), kept in the
 * attendee database's attendee_category table.
 */
public class AttendeeCategory {

    static final String TABLE = "attendee_category";

    private final long id;
    private String name;

    public AttendeeCategory(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name of the category, read from the attendee database when not set
     */
    public String name() {
        // The name is cached once read. When the row is missing the name stays null, so every
        // later call queries again.
        if (name == null) {
            AllowedCursorHelper db = DatabaseManager.getDatabase();
            if (db != null && AllowedCursorHelper.hasTable(db, TABLE)) {
                // The serial is bound as a text argument rather than placed in the SQL string.
                Cursor cursor = db.rawQuery("SELECT name FROM " + TABLE + " WHERE serial = ?",
                        new String[]{String.valueOf(id)});
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return name;
    }

    /**
     * @return the categories as the profile update sends them: a list of ids
     */
    public JSONArray toJson() throws JSONException {
        // Always yields a one-element array holding {"id": <serial>}; the name is not sent.
        JSONArray categories = new JSONArray();
        JSONObject category = new JSONObject();
        category.put("id", id);
        categories.put(category);
        return categories;
    }

    /**
     * @return whether the attendee database holds any category
     */
    public static boolean hasCategories(Context context) {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.hasTable(db, TABLE)) {
            return false;
        }
        // Counts rows, so a table that exists but is empty still reports no categories.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return a loader of the categories (_id, name), ordered by name; with a tag, only the
     * categories of attendees carrying it
     */
    public static Loader<Cursor> createLoader(Context context, final String tagId) {
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            public Cursor loadInBackground() {
                AllowedCursorHelper db = DatabaseManager.getDatabase();
                if (db == null || !AllowedCursorHelper.hasTable(db, TABLE)) {
                    // Delivers a null cursor when the table is missing, so the loader's consumer
                    // must handle null.
                    return null;
                }
                // Without a tag, every category is listed by name.
                if (tagId == null) {
                    return db.rawQuery("SELECT serial AS _id, name FROM " + TABLE + " ORDER BY name");
                }
                // Joins category links to tag links through the attendee. DISTINCT keeps a
                // category once even when many tagged attendees share it.
                return db.rawQuery("SELECT DISTINCT c.serial AS _id, c.name FROM " + TABLE + " c"
                        + " JOIN attendee_category_links l ON l.category = c.serial"
                        + " JOIN attendee_tag_links t ON t.attendee = l.attendee"
                        + " WHERE t.tag = ? ORDER BY c.name", new String[]{tagId});
            }

            @Override
            protected void onStartLoading() {
                // Loads again on every start, so returning to the screen always re-reads the table
                // rather than reusing the last cursor.
                forceLoad();
            }
        };
    }

    @Override
    public String toString() {
        // Never returns null, so a category with no stored name shows as an empty label.
        String text = name();
        return text == null ? "" : text;
    }
}
