/*
 * Splits the sessions shown for feedback into answered and unanswered ones. It takes the active
 * favourites from the user data database and the ones injected by the config, and compares them
 * with the feedback answers. getFeedbackIds gives the serials, and queryFeedbacks turns such a
 * list into a session list loader.
 */
package com.selbero.azimov.content.data;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.content.EventQueryBuilder;
import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.content.store.FeedbackTable;

import net.sqlcipher.database.SQLiteDatabase;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The sessions of the feedback lists: the attendee's favorite sessions (kept in the user data
 * database's EventFavorites table) and the sessions the settings add to them, split into those
 * the attendee gave feedback on (completed) and the others (pending).
 */
public final class FeedbackStore {

    private static final String FAVORITES = "EventFavorites";

    private FeedbackStore() {
    }

    /**
     * @param completed true for the sessions with feedback, false for those still without
     * @return the serials of the sessions, favorites first, then the added ones
     */
    public static List<Long> getFeedbackIds(boolean completed) {
        Set<String> answered = new LinkedHashSet<>();
        // The object ids from both queryAnswers results are merged, so a session counts as
        // answered if either one lists it.
        for (FeedbackTable.FeedbackKey key : FeedbackTable.queryAnswers(true)) {
            answered.add(key.objectId);
        }
        for (FeedbackTable.FeedbackKey key : FeedbackTable.queryAnswers(false)) {
            answered.add(key.objectId);
        }

        // LinkedHashSet keeps the favourites' order and drops an injected serial that is already a
        // favourite, so no session is listed twice.
        Set<Long> sessions = new LinkedHashSet<>(favoriteSerials());
        sessions.addAll(AppConfig.getEventFeedbackInjectedFavorites());

        List<Long> ids = new ArrayList<>();
        for (Long serial : sessions) {
            // Answers are keyed by string object ids, so the serial is compared as a string. For
            // example, serial 42 is answered when "42" is in the set.
            if (answered.contains(String.valueOf(serial)) == completed) {
                ids.add(serial);
            }
        }
        return ids;
    }

    /**
     * A loader of the sessions as session list rows, by start time.
     */
    public static Loader<Cursor> queryFeedbacks(Context context, List<Long> eventIds) {
        return new EventQueryBuilder()
                .setIds(eventIds)
                .setOrderBy("event.time_start, event.name")
                .setAscending(true)
                .build();
    }

    private static List<Long> favoriteSerials() {
        List<Long> serials = new ArrayList<>();
        SQLiteDatabase db = ContentDatabase.getWritableDatabase();
        // Checks sqlite_master first, so a missing EventFavorites table gives an empty list and
        // not a query error.
        Cursor table = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{FAVORITES});
        try {
            if (!table.moveToFirst()) {
                return serials;
            }
        } finally {
            table.close();
        }
        // Only active rows count.
        Cursor cursor = db.rawQuery("SELECT serial FROM " + FAVORITES + " WHERE active = 1", new String[0]);
        try {
            while (cursor.moveToNext()) {
                serials.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return serials;
    }
}
