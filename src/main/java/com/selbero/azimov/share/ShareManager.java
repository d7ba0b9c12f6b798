package com.selbero.azimov.share;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AuthApiRequest;
import com.selbero.azimov.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.worker.ShareRequest;

/**
 * The friends who share their schedule with the attendee ({@link ApiType#friend_share}) and the
 * sessions in each friend's schedule. Lists are read from the last answer of the server; the
 * first list asked for fetches them.
 */
public class ShareManager {

    /** Columns of the friends cursors: id, serial, name, picture (the order of {@link ShareRequest}). */
    public static final String[] COLUMNS = {"_id", "serial", "name", "picture_url"};

    private static ShareManager instance;

    private final List<ShareRequest> shares = new ArrayList<>();
    private final Map<String, Long[]> eventIds = new HashMap<>();
    private final List<Loader<Cursor>> loaders = new ArrayList<>();
    private boolean loaded;
    private boolean loading;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Fetches the friends and their schedules again; open lists reload when the answer is in.
     */
    public synchronized void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        AuthApiRequest request = AuthApiRequest.forApi(ApiType.friend_share);
        request.setGet();
        request.setCallback((ApiRequest.ObjectCallback) (success, apiRequest, data) -> {
            synchronized (ShareManager.this) {
                loading = false;
                if (success && data != null) {
                    parse(data);
                    loaded = true;
                } else {
                    Logger.warn("ShareManager", "Friends could not be loaded");
                }
            }
            notifyLoaders();
        });
        request.prepare();
        request.execute();
    }

    /**
     * Reads the friends of an answer: {"friends": [{"id", "serial", "name", "image_url", "events": [session ids]}]}.
     */
    synchronized void parse(JSONObject data) {
        shares.clear();
        eventIds.clear();
        JSONArray friends = data.optJSONArray("friends");
        if (friends == null) {
            return;
        }
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.optJSONObject(i);
            if (friend == null) {
                continue;
            }
            String id = friend.optString("id");
            shares.add(new ShareRequest(id, friend.optString("serial", id), friend.optString("name"),
                    friend.optString("image_url", null)));
            JSONArray events = friend.optJSONArray("events");
            Long[] ids = new Long[events == null ? 0 : events.length()];
            for (int j = 0; j < ids.length; j++) {
                ids[j] = events.optLong(j);
            }
            eventIds.put(id, ids);
        }
    }

    /**
     * @return the share of the friend with the serial, or null
     */
    public synchronized ShareRequest findShare(String serial) {
        for (ShareRequest share : shares) {
            if (TextUtils.equals(share.serial, serial)) {
                return share;
            }
        }
        return null;
    }

    /**
     * @return the attendee entry of the friend with the serial, or null when the attendee list has
     * none
     */
    public DataObject findAttendee(String serial) {
        try {
            return DataObject.findByType(Attendee.TYPE, Long.parseLong(serial));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the ids of the sessions in the friend's schedule, or null when the friend is unknown
     */
    public synchronized Long[] getEventIds(String friendId) {
        return eventIds.get(friendId);
    }

    /**
     * @return how many friends have the session in their schedule
     */
    public synchronized int getCount(long eventId) {
        return getFriends(eventId).size();
    }

    private synchronized List<ShareRequest> getFriends(long eventId) {
        if (eventId <= 0) {
            return new ArrayList<>(shares);
        }
        List<ShareRequest> result = new ArrayList<>();
        for (ShareRequest share : shares) {
            Long[] ids = eventIds.get(share.id);
            if (ids != null && Arrays.asList(ids).contains(eventId)) {
                result.add(share);
            }
        }
        return result;
    }

    /**
     * @return a loader of all friends
     */
    public Loader<Cursor> createFriendsLoader(Context context) {
        return createFriendLoader(context, -1);
    }

    /**
     * @return a loader of the friends who have the session in their schedule (all friends for an
     * id of 0 or less)
     */
    public Loader<Cursor> createFriendLoader(Context context, final long eventId) {
        Loader<Cursor> loader = new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                MatrixCursor cursor = new MatrixCursor(COLUMNS);
                for (ShareRequest share : getFriends(eventId)) {
                    cursor.addRow(new Object[]{share.id, share.serial, share.name, share.imageUrl});
                }
                return cursor;
            }

            @Override
            protected void onReset() {
                synchronized (ShareManager.this) {
                    loaders.remove(this);
                }
            }
        };
        boolean fetch;
        synchronized (this) {
            loaders.add(loader);
            fetch = !loaded;
        }
        if (fetch) {
            refresh();
        }
        return loader;
    }

    private void notifyLoaders() {
        List<Loader<Cursor>> open;
        synchronized (this) {
            open = new ArrayList<>(loaders);
        }
        for (Loader<Cursor> loader : open) {
            loader.onContentChanged();
        }
    }

    /**
     * @return the friends, as last read
     */
    public synchronized List<ShareRequest> getShares() {
        return Collections.unmodifiableList(new ArrayList<>(shares));
    }
}
