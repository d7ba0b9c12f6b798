/*
 * Keeps direct messages in one table of the writable content database, created on demand by each
 * call, with the uuid as the key shared with the server. sendMessage queues the attendee's own
 * messages, queryPending and markSynced carry them through a sync, and saveReceived stores what
 * the server returns while keeping each message's read state. markRead and countUnread work on
 * is_read, and the two loaders show one conversation or a list with one row per other attendee.
 */
package com.selbero.azimov.content.queries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import net.sqlcipher.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The direct messages between the attendee and other attendees, in the user data database: one
 * row per message, with the other attendee, whether the attendee sent it, whether it was read and
 * whether the server has it.
 */
public final class DirectMessageQueries {

    static final String TABLE = "DirectMessages";

    private DirectMessageQueries() {
    }

    static SQLiteDatabase database() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " uuid TEXT NOT NULL UNIQUE, attendee_id INTEGER NOT NULL, message TEXT, timestamp TEXT,"
                + " outgoing INTEGER NOT NULL DEFAULT 0, is_read INTEGER NOT NULL DEFAULT 0,"
                + " synced INTEGER NOT NULL DEFAULT 0)");
        return db;
    }

    /**
     * UTC and zero-padded from year to second, so these strings sort as text in time order for the
     * loaders' ORDER BY timestamp.
     */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Stores a message to the attendee, to be sent with the next sync.
     */
    public static void sendMessage(Context context, long attendeeId, String message) {
        ContentValues row = new ContentValues();
        row.put("uuid", UUID.randomUUID().toString());
        row.put("attendee_id", attendeeId);
        row.put("message", message);
        row.put("timestamp", now());
        // Own messages start as read, so they never count in countUnread or a thread's unread
        // number.
        row.put("outgoing", 1);
        row.put("is_read", 1);
        row.put("synced", 0);
        database().insert(TABLE, null, row);
    }

    /**
     * Stores a message the server sent (it replaces the stored one with its uuid).
     *
     * @return whether the message was not stored before
     */
    public static boolean saveReceived(String uuid, long attendeeId, String message, String timestamp, boolean outgoing) {
        SQLiteDatabase db = database();
        // The read state is fetched before the replace, because replace deletes the old row and
        // would otherwise lose it.
        Cursor known = db.rawQuery("SELECT is_read FROM " + TABLE + " WHERE uuid = ?", new String[]{uuid});
        boolean isNew;
        int read;
        try {
            isNew = !known.moveToFirst();
            // A known uuid keeps its is_read; a new one is read only when outgoing, so a new
            // incoming message counts as unread.
            read = isNew ? (outgoing ? 1 : 0) : known.getInt(0);
        } finally {
            known.close();
        }
        ContentValues row = new ContentValues();
        row.put("uuid", uuid);
        row.put("attendee_id", attendeeId);
        row.put("message", message);
        row.put("timestamp", timestamp);
        row.put("outgoing", outgoing ? 1 : 0);
        row.put("is_read", read);
        row.put("synced", 1);
        // The replaced row gets a new _id, since _id is not given.
        db.replace(TABLE, null, row);
        return isNew;
    }

    /**
     * @return the messages the server does not have yet: _id, uuid, attendee_id, message, timestamp
     */
    public static Cursor queryPending() {
        // Ordered by _id, so messages go out in the order they were written; callers pass these
        // _ids back to markSynced.
        return database().rawQuery("SELECT _id, uuid, attendee_id, message, timestamp FROM " + TABLE
                + " WHERE synced = 0 ORDER BY _id", new String[0]);
    }

    /**
     * Marks the messages (by _id) as sent.
     */
    public static void markSynced(List<Long> ids) {
        // Each id gets its own update; an empty list changes nothing.
        SQLiteDatabase db = database();
        ContentValues row = new ContentValues();
        row.put("synced", 1);
        for (Long id : ids) {
            db.update(TABLE, row, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Marks the messages of the conversation with the attendee as read.
     *
     * @return how many were unread
     */
    public static int markRead(long attendeeId) {
        ContentValues row = new ContentValues();
        row.put("is_read", 1);
        // update returns the affected rows, and the is_read = 0 filter makes that the number that
        // were unread, 0 when none.
        return database().update(TABLE, row, "attendee_id = ? AND is_read = 0", new String[]{String.valueOf(attendeeId)});
    }

    /**
     * @return how many received messages are unread
     */
    public static int countUnread() {
        // Counts unread rows across every conversation; 0 when the query gives no row.
        Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE is_read = 0", new String[0]);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * A loader of the conversation with the attendee, oldest first: _id, uuid, attendee_id,
     * message, timestamp, outgoing, is_read and synced.
     */
    public static CursorLoader conversationLoader(Context context, long attendeeId) {
        // Messages in the same second fall back to _id order.
        Query query = new Query("SELECT * FROM " + TABLE + " WHERE attendee_id = ? ORDER BY timestamp, _id",
                String.valueOf(attendeeId));
        return new CursorLoader(context, query, database());
    }

    /**
     * A loader of the conversations, the latest first: one row per other attendee with _id (the
     * attendee), name, subtitle (the last message), picture_url, timestamp and unread (count).
     */
    public static CursorLoader threadsLoader(Context context) {
        // The threads are rebuilt from the table on each background load.
        return new CursorLoader(context, null) {
            @Override
            public Cursor loadInBackground() {
                return queryThreads();
            }
        };
    }

    static Cursor queryThreads() {
        MatrixCursor threads = new MatrixCursor(new String[]{"_id", "name", "subtitle", "picture_url", "timestamp", "unread"});
        // Reads every message newest first with a correlated subquery counting that attendee's
        // unread rows, so each row already carries its thread's unread total.
        Cursor cursor = database().rawQuery("SELECT attendee_id, message, timestamp,"
                + " (SELECT COUNT(*) FROM " + TABLE + " u WHERE u.attendee_id = m.attendee_id AND u.is_read = 0)"
                + " FROM " + TABLE + " m ORDER BY timestamp DESC, _id DESC", new String[0]);
        Set<Long> seen = new HashSet<>();
        List<Object[]> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                long attendeeId = cursor.getLong(0);
                // seen keeps only the first row per attendee, which is the newest: with messages
                // at 10:00 and 10:05 from attendee 7, only the 10:05 one becomes the thread's
                // subtitle and timestamp.
                if (!seen.add(attendeeId)) {
                    continue;
                }
                // Name and picture come from an Attendee built from the id, one lookup per thread.
                Attendee attendee = new Attendee(attendeeId);
                rows.add(new Object[]{attendeeId, attendee.getName(), cursor.getString(1), attendee.getPictureUrl(),
                        cursor.getString(2), cursor.getInt(3)});
            }
        } finally {
            cursor.close();
        }
        // Rows are added in the loop's order, so the threads stay latest first.
        for (Object[] row : rows) {
            threads.addRow(row);
        }
        return threads;
    }
}
