/*
 * Holds one action link, read from a cursor row into final fields, and runs the query for a
 * container's children in the event database. Each field is read by column name through string, so
 * a cursor with fewer columns still builds a link, with the missing fields empty. The type text
 * goes through Type.from, which never fails. queryChildren is how ROW and COLUMN links get their
 * content; it returns an empty cursor, never null, when there is no database or table.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.Locale;

/**
 * One action link (a row of the action link table): a title, what it does (its type, with the
 * data the type needs: an address, an e-mail, an HTML text, a column weight), an optional picture
 * or video address, and an optional attendee permission (key and value) it is shown for. ROW and
 * COLUMN links hold child links (parent_ref).
 */
public class ActionLink {

    static final String TABLE = "action_link";

    /**
     * What a link does or how it lays out its children. A type the app does not know shows as a
     * plain website link.
     */
    public enum Type {
        WEBSITE,
        HTML,
        HTMLTILE,
        PDF,
        YOUTUBE,
        EMAIL,
        RSS,
        AURASMA,
        ABOUTUS,
        SUBGROUP,
        UAINBOX,
        APP_PREFERENCES,
        RATE_THIS_APP,
        TELL_A_FRIEND,
        SEND_FEEDBACK,
        BANNER,
        ROW,
        COLUMN,
        BLANK;

        /**
         * @return the type named by the text ("row", "rate_this_app", "Rate this app"), or
         * {@link #WEBSITE} for an unknown or empty one
         */
        public static Type from(String text) {
            if (text == null || text.trim().isEmpty()) {
                return WEBSITE;
            }
            // The text is upper-cased in the root locale so the result does not depend on the
            // device language; in a Turkish locale, i would become a dotted capital. Spaces and
            // hyphens become underscores, so Rate this app and rate-this-app both become
            // RATE_THIS_APP.
            String name = text.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
            try {
                // valueOf throws for a name with no constant, such as VIDEO, and the catch below
                // turns that into WEBSITE.
                return valueOf(name);
            } catch (IllegalArgumentException e) {
                return WEBSITE;
            }
        }
    }

    public final String serial;
    public final String title;
    public final Type type;
    /** The address, e-mail, HTML text or column weight the type needs. */
    public final String data;
    /** The picture (or .mp4 video) address of the link's tile. */
    public final String url;
    /** The attendee permission key and value the link is shown for; both empty for everyone. */
    public final String key;
    public final String value;
    /** The tile picture's width to height, e.g. "16:9"; empty for the picture's own. */
    public final String aspectRatio;

    /**
     * Reads the link at the cursor's row; a column the cursor lacks reads as empty.
     */
    public ActionLink(Cursor c) {
        serial = string(c, "serial");
        title = string(c, "title");
        type = Type.from(string(c, "type"));
        data = string(c, "data");
        url = string(c, "url");
        key = string(c, "key");
        value = string(c, "value");
        aspectRatio = string(c, "aspect_ratio");
    }

    /**
     * @param isRestricted the host shows beside a master list on a tablet
     * @param isLocked     the host shows beside a master list in landscape
     * @return the child links of the link (ROW and COLUMN containers), by sort order; the display
     * flags choose the top links of a section, and children go with their container
     */
    public static Cursor queryChildren(Context context, String serial, boolean isRestricted, boolean isLocked) {
        AllowedCursorHelper db = DataObject.database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TABLE)) {
            // The empty cursor still has an _id column, so cursor adapters, which need one, can
            // take it.
            return new MatrixCursor(new String[]{"_id"});
        }
        // A table without sort_order is ordered by serial alone. With sort_order, serial breaks
        // ties between equal sort orders.
        String order = AllowedCursorHelper.hasColumn(db, TABLE, "sort_order") ? " ORDER BY sort_order, serial" : " ORDER BY serial";
        // The serial is aliased as _id for cursor adapters, and the parent serial is bound as an
        // argument instead of being put into the SQL text.
        return db.rawQuery("SELECT serial AS _id, * FROM " + TABLE + " WHERE parent_ref = ?" + order,
                new String[]{serial});
    }

    private static String string(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column gives index -1. Both that and SQL NULL read as empty, so no field of a
        // link is ever null.
        if (index < 0 || c.isNull(index)) {
            return "";
        }
        String text = c.getString(index);
        return text == null ? "" : text;
    }
}
