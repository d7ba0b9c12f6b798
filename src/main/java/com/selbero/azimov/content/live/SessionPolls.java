/*
 * Keeps live polls and the attendee's answers in two tables of the writable content database,
 * created on demand by every method. The server's polls come in through savePoll, answers through
 * saveAnswers or submitVote, and those saved with synced false wait for getUnsynced and
 * markSynced. The loaders join each poll to its answers row by poll id.
 */
package com.selbero.azimov.content.live;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

import java.util.List;

/**
 * The live polls of the sessions in the user data database: each poll as the server sent it, and
 * the attendee's answers, kept until the server has them.
 */
public final class SessionPolls {

    static final String POLLS = "SessionPollsList";
    static final String ANSWERS = "SessionPollAnswers";

    /** How a poll is answered, by the name the server uses. */
    public enum PollType {
        SINGLE,
        MULTIPLE,
        RATING,
        TEXT
    }

    /** How a poll's options are laid out, by the name the server uses. */
    public enum PollLayout {
        VERTICAL,
        HORIZONTAL,
        GRID
    }

    private SessionPolls() {
    }

    /**
     * Both tables use the poll's own id as _id, without AUTOINCREMENT, so there is at most one
     * poll row and one answers row per poll and a replace overwrites them.
     */
    private static SQLiteDatabase database() {
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + POLLS + " (_id INTEGER PRIMARY KEY, session_key TEXT NOT NULL,"
                + " question TEXT, type TEXT, options TEXT, added TEXT, results TEXT, num_users INTEGER,"
                + " open TEXT, closed TEXT, active INTEGER, group_size INTEGER, layout TEXT, pvalue TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ANSWERS + " (_id INTEGER PRIMARY KEY, session_key TEXT NOT NULL,"
                + " answers TEXT NOT NULL, synced INTEGER NOT NULL DEFAULT 0)");
        return db;
    }

    /**
     * Stores a poll as the server sent it (it replaces the stored poll with its id); a value the
     * server left out is stored as null.
     */
    public static void savePoll(Context context, String sessionKey, int id, String question, PollType type,
                                String options, String added, String results, int numUsers, String open,
                                String closed, Boolean active, Integer groupSize, PollLayout layout, String pollValues) {
        // The boxed and enum arguments become null columns when null, for example active null
        // stores null while false stores 0; numUsers is a plain int and always stored.
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("session_key", sessionKey);
        row.put("question", question);
        row.put("type", type == null ? null : type.name());
        row.put("options", options);
        row.put("added", added);
        row.put("results", results);
        row.put("num_users", numUsers);
        row.put("open", open);
        row.put("closed", closed);
        row.put("active", active == null ? null : (active ? 1 : 0));
        row.put("group_size", groupSize);
        row.put("layout", layout == null ? null : layout.name());
        row.put("pvalue", pollValues);
        database().replace(POLLS, null, row);
    }

    /**
     * Stores the attendee's answers to a poll.
     *
     * @param synced whether they came from the server, so there is nothing to send
     */
    public static void saveAnswers(Context context, String sessionKey, int pollId, JSONArray answers, boolean synced) {
        // The answers column is NOT NULL, so a null array is stored as "[]"; replace drops the
        // poll's earlier answers, and saving with synced false queues the poll again even if it
        // was sent.
        ContentValues row = new ContentValues();
        row.put("_id", pollId);
        row.put("session_key", sessionKey);
        row.put("answers", answers == null ? "[]" : answers.toString());
        row.put("synced", synced ? 1 : 0);
        database().replace(ANSWERS, null, row);
    }

    /**
     * Same as {@link #saveAnswers}: the attendee's vote, sent with the next sync.
     */
    public static void submitVote(Context context, String sessionKey, int pollId, JSONArray answers, boolean synced) {
        // Whether the vote is queued depends only on the synced flag the caller passes.
        saveAnswers(context, sessionKey, pollId, answers, synced);
    }

    /**
     * @return the session's answers the server does not have yet: poll id and answers (a JSON
     * array), in that order
     */
    public static Cursor getUnsynced(Context context, String sessionKey) {
        // Column 0 is the poll id markSynced takes, column 1 the answers' JSON text.
        return database().rawQuery("SELECT _id, answers FROM " + ANSWERS + " WHERE synced = 0 AND session_key = ?",
                new String[]{sessionKey});
    }

    /**
     * Marks the answers of the polls as sent.
     */
    public static void markSynced(Context context, List<Integer> pollIds) {
        // An empty list changes nothing; ids are matched against the answers table only, never the
        // polls table.
        SQLiteDatabase db = database();
        ContentValues row = new ContentValues();
        row.put("synced", 1);
        for (Integer id : pollIds) {
            db.update(ANSWERS, row, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * LEFT JOIN keeps polls the attendee has not answered, with answers null; the join is on poll
     * id alone, since both tables share it.
     */
    private static final String POLL_ROWS = "SELECT p.*, a.answers AS answers FROM " + POLLS + " p"
            + " LEFT JOIN " + ANSWERS + " a ON a._id = p._id";

    /**
     * A loader of the session's polls, newest first, each with the attendee's answers.
     */
    public static CursorLoader createPollsLoader(Context context, String sessionKey) {
        // added is compared as text, and polls added at the same moment fall back to the higher id
        // first.
        Query query = new Query(POLL_ROWS + " WHERE p.session_key = ? ORDER BY p.added DESC, p._id DESC", sessionKey);
        return new CursorLoader(context, query, database());
    }

    /**
     * A loader of one poll with the attendee's answers.
     */
    public static CursorLoader createPollLoader(Context context, Integer pollId) {
        // A null pollId becomes the text "null" here.
        Query query = new Query(POLL_ROWS + " WHERE p._id = ?", String.valueOf(pollId));
        return new CursorLoader(context, query, database());
    }
}
