/*
 * Routes session favorites to a FavoriteTable on EventFavorites. The sync methods store values and
 * mark rows synced, setFavorite records changes made in the app for the next sync, and the readers
 * serve lists and state. The notified column records shown reminders; cancelReminder cancels the
 * alarm through AlarmManager and resets that column.
 */
package com.selbero.azimov.content.store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AlarmReceiver;

import com.selbero.azimov.content.DateBadge;

import java.util.List;

/**
 * The attendee's favorite sessions (the schedule_list of the sync), kept in the user data database's EventFavorites table.
 */
public final class VenueLoaderFactory {

    private static final FavoriteTable TABLE = new FavoriteTable("EventFavorites");

    private VenueLoaderFactory() {
    }

    /**
     * @return the favorites the server does not have yet: row id, object serial, time set, value
     */
    public static Cursor queryFavorites() {
        return TABLE.queryUnsynced();
    }

    /**
     * Stores a favorite value; a non-zero source means the server has it (1: it came from the
     * server, 2: the server accepted it), 0 a change it still has to get.
     */
    public static void saveFavorite(DateBadge object, int source, int value, String timestamp) {
        // A null timestamp becomes the current UTC time, and source 0 leaves the row for
        // queryFavorites to send.
        TABLE.save(object.getSerial(), null, value, timestamp, source != 0);
    }

    /**
     * Marks the rows the server has accepted.
     */
    public static void clearSynced(List<Integer> rowIds) {
        TABLE.markSynced(rowIds);
    }

    /**
     * @return the stored value of the session: 1 favorite or registered, 2 waitlisted, 0 none
     */
    public static int getState(long serial) {
        return TABLE.getValue(serial);
    }

    /**
     * A loader of the favorite sessions as session list rows, by start time. The list's type
     * codes chose this list, so they narrow nothing further.
     */
    public static com.selbero.azimov.util.CursorLoader create(Context context, String[] types) {
        List<Long> serials = TABLE.favoriteSerials();
        // The serial list is read once when the loader is built, so later changes need a new
        // loader. Sessions with the same start time are ordered by name.
        return new com.selbero.azimov.content.EventQueryBuilder()
                .setIds(serials)
                .setOrderBy("event.time_start, event.name")
                .setAscending(true)
                .build();
    }

    /**
     * @return the sessions with a favorite or registration value other than 0
     */
    public static List<Long> getActiveSerials() {
        // Unlike getFavoriteSerials, this includes sessions stored with 2 as well as 1.
        return TABLE.activeSerials();
    }

    public static boolean isFavorite(long serial) {
        return TABLE.isFavorite(serial);
    }

    /**
     * @return the serials of the favorite sessions
     */
    public static List<Long> getFavoriteSerials() {
        return TABLE.favoriteSerials();
    }

    /**
     * Sets or clears the session's favorite from the app; the change waits to be synced.
     */
    public static void setFavorite(long serial, boolean favorite) {
        // Clearing stores 0 instead of deleting the row, so the removal is still sent; the time
        // stored is the current UTC time.
        TABLE.save(serial, null, favorite ? 1 : 0, null, false);
    }

    /**
     * Records whether the reminder of the favorite session has been shown.
     */
    public static void update(long serial, boolean notified) {
        // Only existing rows change, so a session that was never saved gets no row.
        TABLE.setNotified(serial, notified);
    }

    /**
     * Cancels the reminder alarm of the item (its request code is the item's id) and forgets that
     * it was shown.
     */
    public static void cancelReminder(long itemId, String title, String subtitle) {
        Context context = Controller.getAppContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        // FLAG_NO_CREATE makes getBroadcast return null when no matching broadcast exists, so
        // nothing is created just to be cancelled. A match needs the same request code and an
        // equal intent for AlarmReceiver.
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) itemId, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pending);
            }
            // Cancelling the PendingIntent itself keeps a later FLAG_NO_CREATE lookup from finding
            // it.
            pending.cancel();
        }
        // Runs even when no alarm was pending, so the notified flag is reset in both cases.
        TABLE.setNotified(itemId, false);
    }
}
