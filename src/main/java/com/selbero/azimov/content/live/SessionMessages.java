/*
 * Stores live-stream chat messages in one table of the writable content database, which every
 * method creates on demand before use. Messages the attendee writes go in through addMessage as
 * pending and unsynced; a sync reads them with getUnsynced, sends them, then passes their _ids to
 * markSynced, while save stores the server's messages keyed by uuid. The two loaders read the same
 * table for the screen, split into top-level messages and replies by orig_uuid.
 */
package com.selbero.azimov.content.live;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import net.sqlcipher.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The messages of the sessions' live streams in the user data database: the attendee's own
 * messages until the server has them, and the stream's messages as the server sends them.
 */
public final class SessionMessages {

    static final String TABLE = "SessionMessages";

    /** The sender of the attendee's own messages. */
    public static final int OWN_SENDER = -1;

    /** What a stream message is, by the short name the server uses. */
    public enum MessageKind {
        MESSAGE("message"),
        QUESTION("question");

        private final String shortName;

        MessageKind(String shortName) {
            this.shortName = shortName;
        }

        public String getShortName() {
            return shortName;
        }

        /**
         * @throws IllegalArgumentException for a name no kind has
         */
        public static MessageKind fromShortName(String shortName) {
            // The match ignores case, so "Question" gives QUESTION; a null name matches nothing
            // and also throws.
            for (MessageKind kind : values()) {
                if (kind.shortName.equalsIgnoreCase(shortName)) {
                    return kind;
                }
            }
            throw new IllegalArgumentException("No stream message kind " + shortName);
        }
    }

    /** Where a message stands with the stream's moderators. */
    public enum Status {
        PENDING,
        APPROVED,
        REJECTED,
        DELETED
    }

    private SessionMessages() {
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every call, so the table exists before any read or write
     * without a separate setup step; the UNIQUE uuid is what lets save replace a row.
     */
    private static SQLiteDatabase database() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " uuid TEXT NOT NULL UNIQUE, stream_type TEXT, message TEXT, timestamp TEXT, orig_uuid TEXT,"
                + " anonymous INTEGER NOT NULL DEFAULT 0, sender_id INTEGER, stream_id TEXT NOT NULL,"
                + " status TEXT, visible INTEGER NOT NULL DEFAULT 1, synced INTEGER NOT NULL DEFAULT 0)");
        return db;
    }

    /**
     * A fresh formatter per call, in UTC and zero-padded from year down to second, so these
     * strings sort as text in time order, which the loaders' ORDER BY timestamp relies on.
     */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Stores a message of the attendee's own, to be sent with the next sync of the stream.
     *
     * @param parentUuid the message it answers, or null
     */
    public static void addMessage(Context context, String streamId, String message, MessageKind kind,
                                  String parentUuid, boolean anonymous) {
        // Own messages get a random uuid, OWN_SENDER, PENDING and synced 0, which is what
        // getUnsynced selects on.
        ContentValues row = new ContentValues();
        row.put("uuid", UUID.randomUUID().toString());
        row.put("stream_type", kind.getShortName());
        row.put("message", message);
        row.put("timestamp", now());
        row.put("orig_uuid", parentUuid);
        row.put("anonymous", anonymous ? 1 : 0);
        row.put("sender_id", OWN_SENDER);
        row.put("stream_id", streamId);
        row.put("status", Status.PENDING.name());
        row.put("visible", 1);
        row.put("synced", 0);
        database().insert(TABLE, null, row);
    }

    /**
     * Stores a message as the server sent it (it replaces the stored one with its uuid).
     */
    public static void save(Context context, String uuid, int senderId, String streamId, String message,
                            MessageKind kind, String dateTime, Status status, int visible, String parentUuid,
                            boolean anonymous) {
        // replace deletes any row with the same uuid and inserts this one, so the stored row gets
        // a new _id and synced 1, and any earlier local state of that row is dropped.
        ContentValues row = new ContentValues();
        row.put("uuid", uuid);
        row.put("stream_type", kind.getShortName());
        row.put("message", message);
        row.put("timestamp", dateTime);
        row.put("orig_uuid", parentUuid);
        row.put("anonymous", anonymous ? 1 : 0);
        row.put("sender_id", senderId);
        row.put("stream_id", streamId);
        row.put("status", status.name());
        row.put("visible", visible);
        row.put("synced", 1);
        database().replace(TABLE, null, row);
    }

    /**
     * @return the stream's messages the server does not have yet: _id, uuid, stream_type,
     * message, timestamp (in that order), orig_uuid and anonymous
     */
    public static Cursor getUnsynced(Context context, String streamId) {
        // Callers read by column position, so the select list's order matters; ORDER BY _id sends
        // messages in the order they were written.
        return database().rawQuery("SELECT _id, uuid, stream_type, message, timestamp, orig_uuid, anonymous FROM "
                + TABLE + " WHERE synced = 0 AND stream_id = ? ORDER BY _id", new String[]{streamId});
    }

    /**
     * Marks the messages (by _id) as sent.
     */
    public static void markSynced(Context context, List<Integer> messageIds) {
        // One update per id, none in a shared transaction; an empty list changes nothing and an
        // unknown id updates no row.
        SQLiteDatabase db = database();
        ContentValues row = new ContentValues();
        row.put("synced", 1);
        for (Integer id : messageIds) {
            db.update(TABLE, row, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * A loader of the stream's visible messages that answer none, oldest first.
     */
    public static CursorLoader createLoader(Context context, String streamId) {
        // orig_uuid IS NULL keeps only top-level messages; hidden ones (visible 0) are left out,
        // and messages in the same second fall back to _id order.
        Query query = new Query("SELECT * FROM " + TABLE + " WHERE stream_id = ? AND visible = 1"
                + " AND orig_uuid IS NULL ORDER BY timestamp, _id", streamId);
        return new CursorLoader(context, query, database());
    }

    /**
     * A loader of the stream's visible answers to a message, oldest first.
     */
    public static CursorLoader createRepliesLoader(Context context, String streamId, String parentUuid) {
        // Same filter and order as createLoader but keeps the rows whose orig_uuid equals the
        // parent's uuid, so replies to replies appear only under their own parent.
        Query query = new Query("SELECT * FROM " + TABLE + " WHERE stream_id = ? AND visible = 1"
                + " AND orig_uuid = ? ORDER BY timestamp, _id", streamId, parentUuid);
        return new CursorLoader(context, query, database());
    }
}
