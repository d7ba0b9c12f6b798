/*
 * Stores one note per object in a table of the writable content database that every call creates
 * on demand, keyed by entity name and serial. save writes or deletes and then posts
 * NoteChangedEvent so the loaders reload; find and findAll read notes back, and the export methods
 * turn notes into plain text and hand it to the system chooser.
 */
package com.selbero.azimov.content.notes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.store.ContentDatabase;

import net.sqlcipher.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The attendee's notes on sessions, index entries, venues and attendees, in the user data
 * database: one note (text and rating) per object, by the object's entity name and serial.
 */
public final class NotesStore {

    static final String TABLE = "Notes";

    /**
     * A note: the object it is about, its text and its rating (-1 when the object takes none).
     */
    public static class Note {
        /**
         * Starts empty, and find and findAll also turn a stored null into empty, so notes read
         * back never carry a null text.
         */
        public String entityName;
        public long id;
        public String text = "";
        public float rating;
    }

    private NotesStore() {
    }

    /**
     * The (entity, serial) primary key is what makes replace in save overwrite the object's
     * earlier note instead of adding a second one.
     */
    static SQLiteDatabase database() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (entity TEXT NOT NULL, serial INTEGER NOT NULL,"
                + " text TEXT, rating REAL, timestamp TEXT, synced INTEGER NOT NULL DEFAULT 0,"
                + " PRIMARY KEY (entity, serial))");
        return db;
    }

    /**
     * UTC, zero-padded from year to second, so these strings sort by time as text, which findAll's
     * ORDER BY timestamp depends on.
     */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Keeps the note on the object (an empty text without rating removes it) and tells the lists.
     */
    public static void save(String entityName, long serial, String text, float rating) {
        SQLiteDatabase db = database();
        // A note is dropped only when it has neither text nor a positive rating: save("v", 5, "",
        // 0) or one with rating -1 deletes, while save("v", 5, "", 3) keeps a row with empty text.
        if ((text == null || text.isEmpty()) && rating <= 0) {
            db.delete(TABLE, "entity = ? AND serial = ?", new String[]{entityName, String.valueOf(serial)});
        } else {
            ContentValues row = new ContentValues();
            row.put("entity", entityName);
            row.put("serial", serial);
            row.put("text", text);
            row.put("rating", rating);
            // Every save takes a new timestamp and synced 0, so the edited note moves to the top
            // of findAll.
            row.put("timestamp", now());
            row.put("synced", 0);
            db.replace(TABLE, null, row);
        }
        // Posted on both paths, even when the delete matched no row.
        EventBus.post(new NoteLoaders.NoteChangedEvent());
    }

    /**
     * @return the note on the object, or null when there is none
     */
    public static Note find(String entityName, long serial) {
        Cursor cursor = database().rawQuery("SELECT text, rating FROM " + TABLE + " WHERE entity = ? AND serial = ?",
                new String[]{entityName, String.valueOf(serial)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Note note = new Note();
            note.entityName = entityName;
            note.id = serial;
            note.text = cursor.isNull(0) ? "" : cursor.getString(0);
            note.rating = cursor.getFloat(1);
            return note;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return every note of the entities (all notes when none are given), newest first
     */
    public static List<Note> findAll(String... entityNames) {
        StringBuilder sql = new StringBuilder("SELECT entity, serial, text, rating FROM " + TABLE);
        // One placeholder per name, so findAll("v", "a") reads WHERE entity IN (?, ?) with those
        // two as arguments; no names, or a null array, leaves out the WHERE and passes no
        // arguments.
        if (entityNames != null && entityNames.length > 0) {
            sql.append(" WHERE entity IN (");
            for (int i = 0; i < entityNames.length; i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(")");
        }
        sql.append(" ORDER BY timestamp DESC");
        Cursor cursor = database().rawQuery(sql.toString(), entityNames == null ? new String[0] : entityNames);
        List<Note> notes = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.entityName = cursor.getString(0);
                note.id = cursor.getLong(1);
                note.text = cursor.isNull(2) ? "" : cursor.getString(2);
                note.rating = cursor.getFloat(3);
                notes.add(note);
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * Shares the notes as text (each under the name of its object, with its rating when it has
     * one) through the apps that take it.
     */
    public static void exportNotes(Activity activity, Note[] notes) {
        if (activity == null || notes == null || notes.length == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Note note : notes) {
            DataObject object = DataObject.create(note.entityName, note.id);
            String name = object == null ? null : object.getName();
            // An object DataObject.create cannot find is titled by entity name and serial, such as
            // "v 5".
            text.append(name == null ? note.entityName + " " + note.id : name).append('\n');
            // Only a positive rating is printed, with one decimal in the device locale, so 4 gives
            // "4.0/5" and -1 or 0 prints nothing.
            if (note.rating > 0) {
                text.append(String.format(Locale.getDefault(), "%.1f/5", note.rating)).append('\n');
            }
            text.append(note.text == null ? "" : note.text).append("\n\n");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // trim removes the blank lines left after the last note.
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Shares every note.
     */
    public static void exportAllNotes(Activity activity) {
        // findAll with no names gives every note, newest first, which becomes the export's order.
        exportNotes(activity, findAll().toArray(new Note[0]));
    }
}
