/*
 * Eager singleton that answers friend questions through ShareManager. An attendee is a friend when
 * ShareManager has a share for the attendee's serial, and that share's event ids drive the
 * schedule query. Friends of a session come straight from ShareManager's loader.
 */
package com.selbero.azimov.player;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.EventQueryBuilder;
import com.selbero.azimov.share.ShareManager;

import app.config.AppConfig;
import app.worker.ShareRequest;

/**
 * The schedule sharing's friends as a session or an attendee shows them: the friends and their
 * schedules are those {@link ShareManager} read from the sharing server.
 */
public class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Friends attending the session: rows of id, serial, name, image url.
     */
    public Loader<Cursor> createFriendsLoader(Context context, long eventId) {
        return ShareManager.getInstance().createFriendLoader(context, eventId);
    }

    public boolean isFriend(Attendee attendee) {
        return findShare(attendee) != null;
    }

    /**
     * The shared schedule of a friend, as session list rows; no rows for an attendee who shares
     * none.
     */
    public Loader<Cursor> createScheduleLoader(Attendee attendee) {
        ShareRequest share = findShare(attendee);
        // A missing share and a share with no event ids both fall through to the placeholder
        // below, so the query never runs with an empty id list.
        Long[] ids = share == null ? null : ShareManager.getInstance().getEventIds(share.id);
        if (ids == null || ids.length == 0) {
            // -1 matches no session
            ids = new Long[]{-1L};
        }
        // Sessions are ordered by start time, then by name for equal start times.
        return new EventQueryBuilder()
                .setIds(ids)
                .setShowWhatson(AppConfig.isShareMyScheduleFilterShowWhatson())
                .setOrderBy("event.time_start, event.name")
                .build();
    }

    private ShareRequest findShare(Attendee attendee) {
        // Shares are looked up by the serial as a string; a null attendee counts as no share, so
        // isFriend(null) is false.
        return attendee == null ? null : ShareManager.getInstance().findShare(String.valueOf(attendee.getSerial()));
    }
}
