/*
 * Reads an attendee's tags from the attached attendee database and stores the user's choice of
 * tags in a SelectedTags table of the writable content database. loadTags and findTagName return
 * empty or null when the attendees database is not attached. saveTags replaces the whole stored
 * choice in one transaction. A TagItem carries the tag serial as its subtitle, which is what
 * createLoader and saveTags read back.
 */
package com.selbero.azimov.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.callbacks.Selectable;
import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.util.AllowedCursorHelper;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tags of attendees: the tags an attendee has (the attendee database's tag and
 * attendee_tag_links tables, attached as "attendees") and the attendee's own choice of tags as it
 * was last edited (the user data database).
 */
public class TagRepository {

    static final String SELECTION_TABLE = "SelectedTags";

    /**
     * A tag: its name as title, its serial as subtitle.
     */
    public static class TagItem implements Selectable {

        private final String serial;
        private final String name;
        private boolean selected;

        public TagItem(String serial, String name, boolean selected) {
            this.serial = serial;
            this.name = name;
            this.selected = selected;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getSubtitle() {
            return serial;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }
    }

    private static SQLiteDatabase selectionDatabase() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        // The table is created on first use. Because serial is the primary key, each tag appears
        // at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SELECTION_TABLE
                + " (serial TEXT PRIMARY KEY, tag TEXT, selected INTEGER NOT NULL DEFAULT 1)");
        return db;
    }

    /**
     * @return the tags of the attendee, all selected
     */
    public List<Selectable> loadTags(String attendeeSerial) {
        List<Selectable> tags = new ArrayList<>();
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        // Returns an empty list, not null, when there is no database or the attendee database is
        // not attached.
        if (db == null || !AllowedCursorHelper.isAttached(db, "attendees", null)) {
            return tags;
        }
        // The link table joins tags to the attendee, the result is sorted by tag name, and the
        // serial is bound as an argument.
        Cursor cursor = db.rawQuery("SELECT t.serial, t.tag FROM attendees.tag t"
                + " JOIN attendees.attendee_tag_links l ON l.tag = t.serial WHERE l.attendee = ?"
                + " ORDER BY t.tag", new String[]{attendeeSerial});
        if (cursor == null) {
            return tags;
        }
        try {
            while (cursor.moveToNext()) {
                tags.add(new TagItem(cursor.getString(0), cursor.getString(1), true));
            }
        } finally {
            // Closed in finally, so a failure while reading does not leave the cursor open.
            cursor.close();
        }
        return tags;
    }

    /**
     * A loader of the attendees who have the tag (its serial is the tag's subtitle).
     */
    public com.selbero.azimov.util.CursorLoader createLoader(Selectable tag) {
        // A null tag passes a null tag serial on to Attendee.createLoader.
        return Attendee.createLoader(com.selbero.azimov.Controller.getAppContext(), -1, tag == null ? null : tag.getSubtitle());
    }

    /**
     * @return the name of the tag, or null when there is none
     */
    public static String findTagName(String serial) {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.isAttached(db, "attendees", null)) {
            return null;
        }
        // The attached-database check must come first, because the query names the attendees
        // schema.
        return db.queryString("SELECT tag FROM attendees.tag WHERE serial = ?", new String[]{serial});
    }

    /**
     * Keeps the attendee's choice of tags, the deselected ones too.
     */
    public void saveTags(Collection<Selectable> tags) {
        SQLiteDatabase db = selectionDatabase();
        // The delete and the inserts run in one transaction, so a failure part-way keeps the
        // previous choice instead of leaving a partial one.
        db.beginTransaction();
        try {
            // The previous choice is cleared first, so tags missing from the new collection are no
            // longer stored.
            db.delete(SELECTION_TABLE, null, (String[]) null);
            for (Selectable tag : tags) {
                ContentValues row = new ContentValues();
                row.put("serial", tag.getSubtitle());
                row.put("tag", tag.getTitle());
                // Deselected tags are kept with selected = 0 rather than dropped.
                row.put("selected", tag.isSelected() ? 1 : 0);
                // replace() on the serial key means that when the collection holds the same serial
                // twice, the last one wins.
                db.replace(SELECTION_TABLE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
