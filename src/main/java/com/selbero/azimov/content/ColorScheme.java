/*
 * Turns a session category's stored background_color into an Android colour int, looked up by the
 * scheme's id as the category serial; -1 stands for no colour.
 */
package com.selbero.azimov.content;

import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.selbero.azimov.util.AllowedCursorHelper;

/**
 * The color scheme of a session: the background color of the session category with the
 * scheme's id.
 */
public class ColorScheme {

    private final int id;

    public ColorScheme(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the scheme's color, or -1 when the category has none (or no such category exists)
     */
    public int getColor() {
        AllowedCursorHelper db = DataObject.database();
        // A negative id, a missing database or a missing background_color column all give -1
        // without running a query.
        if (id < 0 || db == null || !AllowedCursorHelper.hasColumn(db, "event_category", "background_color")) {
            return -1;
        }
        Cursor cursor = db.rawQuery("SELECT background_color FROM event_category WHERE serial = ?",
                new String[]{String.valueOf(id)});
        if (cursor == null) {
            return -1;
        }
        try {
            // No matching row gives a null colour, which the next check turns into -1.
            String color = cursor.moveToFirst() ? cursor.getString(0) : null;
            if (TextUtils.isEmpty(color)) {
                return -1;
            }
            // The stored value may be missing its leading "#": "FF8800" becomes "#FF8800" before
            // parsing.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return -1;
        } finally {
            cursor.close();
        }
    }
}
