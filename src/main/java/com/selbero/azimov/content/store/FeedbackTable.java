/*
 * Keeps feedback answers in one table, with one row per object, type, question set and question.
 * database creates the table on every access, so each method works on a fresh database. save
 * replaces any row with the same key. queryPending returns the rows with synced 0 for sending,
 * queryAnswers lists keys by synced state, and hasFeedback and delete act on those keys.
 */
package com.selbero.azimov.content.store;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import com.selbero.azimov.content.userdata.FeedbackAnswers;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee's feedback answers in the user data database: per object, type, question set and
 * question the answer values, the time given, and whether the server has them yet.
 */
public final class FeedbackTable {

    static final String TABLE = "Feedback";

    /** Posted when the stored answers changed. */
    public static class FeedbackChangedEvent extends FeedbackAnswers.OnFeedbackChanged {
    }

    /** Posted when the feedback questions changed. */
    public static class QuestionsChangedEvent extends FeedbackAnswers.OnRequiredFeedbackChanged {
    }

    /** What an answer is about. */
    public static class FeedbackKey {
        public final String objectId;
        public final String type;
        public final long questionSetId;
        public final long questionId;

        public FeedbackKey(String objectId, String type, long questionSetId, long questionId) {
            this.objectId = objectId;
            this.type = type;
            this.questionSetId = questionSetId;
            this.questionId = questionId;
        }
    }

    private FeedbackTable() {
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        // The four-part primary key is what lets replace in save overwrite an earlier answer
        // instead of adding a second row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (event_Serial TEXT NOT NULL, type TEXT NOT NULL,"
                + " set_id INTEGER NOT NULL, question_serial INTEGER NOT NULL, ANSWER TEXT, timestamp TEXT,"
                + " synced INTEGER NOT NULL DEFAULT 0,"
                + " PRIMARY KEY (event_Serial, type, set_id, question_serial))");
        return db;
    }

    /**
     * @return the answers the server does not have yet
     */
    public static Cursor queryPending() {
        // The column order differs from queryAnswers, because question_serial comes before set_id
        // here. The caller reads indexes 0 to 5 and must close the cursor.
        return database().rawQuery("SELECT event_Serial, type, question_serial, set_id, timestamp, ANSWER FROM "
                + TABLE + " WHERE synced = 0", new String[0]);
    }

    /**
     * Stores the answer of a question.
     *
     * @param synced whether the answer came from the server, so there is nothing to send
     */
    public static void save(String objectId, String type, long questionId, long questionSetId,
                            JSONArray values, String timestamp, boolean synced) {
        ContentValues row = new ContentValues();
        row.put("event_Serial", objectId);
        row.put("type", type);
        row.put("question_serial", questionId);
        row.put("set_id", questionSetId);
        // Null values are stored as "[]", so ANSWER always holds JSON array text.
        row.put("ANSWER", values == null ? "[]" : values.toString());
        // A missing timestamp takes the current UTC time in FavoriteTable's format.
        row.put("timestamp", timestamp == null ? FavoriteTable.now() : timestamp);
        row.put("synced", synced ? 1 : 0);
        // replace inserts the row, or, when the key exists, removes the old row and inserts this
        // one, so synced is also reset to this call's value.
        database().replace(TABLE, null, row);
    }

    public static void delete(FeedbackKey key) {
        // All four key parts must match; the set and question ids are bound as text and SQLite
        // compares them as numbers against the INTEGER columns.
        database().delete(TABLE, "event_Serial = ? AND type = ? AND set_id = ? AND question_serial = ?",
                new String[]{key.objectId, key.type, String.valueOf(key.questionSetId), String.valueOf(key.questionId)});
    }

    /**
     * @return the stored answers the server has (synced) or does not have yet (not synced)
     */
    public static List<FeedbackKey> queryAnswers(boolean synced) {
        List<FeedbackKey> keys = new ArrayList<>();
        Cursor cursor = database().rawQuery("SELECT event_Serial, type, set_id, question_serial FROM " + TABLE
                + " WHERE synced = ?", new String[]{synced ? "1" : "0"});
        try {
            while (cursor.moveToNext()) {
                // Key fields are read by position, with set_id at 2 and question_serial at 3.
                keys.add(new FeedbackKey(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return keys;
    }

    /**
     * @return whether the attendee answered any question about the object
     */
    public static boolean hasFeedback(long objectId, String type) {
        Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE event_Serial = ? AND type = ?",
                new String[]{String.valueOf(objectId), type});
        try {
            // COUNT always yields one row, and the result is true for one or more answers.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
