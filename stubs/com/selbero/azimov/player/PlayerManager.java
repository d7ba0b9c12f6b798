/*
 * Stand-in for the schedule sharing service's friend store (com.selbero.azimov.player). The real
 * one keeps the friends an attendee shares schedules with and their schedules, as the sharing
 * server sends them; that service cannot be had here. This one knows no friends: its loaders give
 * no rows and no attendee is a friend.
 */
package com.selbero.azimov.player;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.util.CursorLoader;

public class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Friends attending the session: rows of id, serial, name, image url.
     */
    public Loader<Cursor> createFriendsLoader(Context context, long eventId) {
        return CursorLoader.empty(context);
    }

    public boolean isFriend(Attendee attendee) {
        return false;
    }

    /**
     * The shared schedule of a friend, as session list rows.
     */
    public Loader<Cursor> createScheduleLoader(Attendee attendee) {
        return CursorLoader.empty(Controller.getAppContext());
    }
}
