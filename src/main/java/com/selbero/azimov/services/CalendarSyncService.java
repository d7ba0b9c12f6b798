/*
 * Keeps direct messages in step with the backend through one request that carries the pending
 * outgoing messages up and brings new ones down. A singleton with a syncing flag lets only one
 * such request be in flight. The flag is set under the instance lock in sync and cleared under the
 * same lock in the request callback. Received messages are stored through DirectMessageQueries and
 * announced with EventBus events posted on the main thread. The two opt-ins are sent as profile
 * updates and stored in Prefs only after the backend accepts them.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.queries.DirectMessageQueries;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Syncs the attendee's direct messages with the backend (the pending ones go up, the new ones come
 * down into {@link DirectMessageQueries}) and keeps the attendee's direct message and email
 * opt-ins.
 */
public class CalendarSyncService {

    private static final String TAG = "CalendarSyncService";
    private static final String PREF_DIRECT_MESSAGE_OPT_IN = "pref_direct_message_opt_in";
    private static final String PREF_EMAIL_OPT_IN = "pref_email_opt_in";
    private static final String PREF_SYNC_VERSION = "PREF_DIRECT_MESSAGES_SYNC_VERSION";

    /** Posted when a sync brought messages; unread tells whether any of them is unread. */
    public static class DirectMessageEvent {
        public final boolean unread;

        public DirectMessageEvent(boolean unread) {
            this.unread = unread;
        }
    }

    /** Posted when a sync brought new messages, with the attendees they came from. */
    public static class NewDirectMessageEvent {
        public final Set<Integer> attendeeIds;

        public NewDirectMessageEvent(Set<Integer> attendeeIds) {
            this.attendeeIds = attendeeIds;
        }
    }

    /** Posted when the backend took the pending messages. */
    public static class PendingDirectMessageSentEvent {
    }

    /** Posted when a conversation was marked read. */
    public static class DirectMessageThreadReadEvent {
        public final int attendeeId;

        public DirectMessageThreadReadEvent(int attendeeId) {
            this.attendeeId = attendeeId;
        }
    }

    private static CalendarSyncService instance;

    /**
     * True from the start of sync until the request's callback runs, whether it succeeds or not;
     * guarded by the instance lock.
     */
    private boolean syncing;

    public static synchronized CalendarSyncService getInstance() {
        if (instance == null) {
            instance = new CalendarSyncService();
        }
        return instance;
    }

    /**
     * @return whether the attendee takes direct messages (on unless turned off)
     */
    public static boolean isDirectMessageEnabled() {
        // The default true means an attendee who never changed this setting is treated as opted
        // in.
        return Prefs.getInstance().getBoolean(PREF_DIRECT_MESSAGE_OPT_IN, true);
    }

    /**
     * @return whether the attendee takes the event's emails (on unless turned off)
     */
    public static boolean isEmailEnabled(Context context) {
        return Prefs.getInstance().getBoolean(PREF_EMAIL_OPT_IN, true);
    }

    /**
     * @return whether the backend takes the email opt-in: the profile call is on
     */
    public static boolean isEmailAvailable(Context context) {
        return ApiType.profile_update.isEnabled();
    }

    /**
     * @return whether the backend has direct messages: their call is on
     */
    public static boolean isDirectMessageAvailable(Context context) {
        return ApiType.direct_messages.isEnabled();
    }

    public void setDirectMessageOptIn(boolean on, BooleanCallback callback) {
        setOptIn("direct_message_opt_in", PREF_DIRECT_MESSAGE_OPT_IN, on, callback);
    }

    public void setEmailOptIn(boolean on, BooleanCallback callback) {
        setOptIn("email_opt_in", PREF_EMAIL_OPT_IN, on, callback);
    }

    /**
     * Sends the opt-in with the attendee's profile; it is kept once the backend took it.
     */
    private void setOptIn(String field, final String prefKey, final boolean on, final BooleanCallback callback) {
        JSONObject updates = new JSONObject();
        try {
            // The backend gets the opt-in as 1 or 0, not as a boolean.
            updates.put(field, on ? 1 : 0);
        } catch (JSONException e) {
            callback.onChanged(false);
            return;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("updates", updates.toString());
        AuthApiRequest request = AuthApiRequest.forApi(ApiType.profile_update);
        request.withAuthTokenParam(true);
        request.setParams(params);
        request.setJsonObjectCallback((success, code, response) -> {
            if (success) {
                // The local value only changes once the backend accepted it, so a failed call
                // leaves the old opt-in in place.
                Prefs.getInstance().putBoolean(prefKey, on);
            }
            callback.onChanged(success);
        });
        request.execute();
    }

    /**
     * Same as {@link #sync(Context)}.
     */
    public void startSync(Context context) {
        sync(context);
    }

    /**
     * Sends the pending messages and takes the new ones; one sync runs at a time.
     */
    public synchronized void sync(final Context context) {
        // A call made while a request is in flight returns at once rather than queueing, and it
        // does not run later.
        if (syncing || !ApiType.direct_messages.isEnabled()) {
            return;
        }
        // Set here, while the lock is held, so calls made after sync returns but before the answer
        // arrives are turned away.
        syncing = true;
        final List<Long> sentIds = new ArrayList<>();
        JSONArray pending = new JSONArray();
        Cursor cursor = DirectMessageQueries.queryPending();
        try {
            // Columns are read by position: 0 is the row id kept for marking, 1 the uuid, 2 the
            // recipient id, 3 the text and 4 the timestamp.
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("uuid", cursor.getString(1));
                item.put("recipient_id", cursor.getLong(2));
                item.put("message", cursor.getString(3));
                item.put("timestamp", cursor.getString(4));
                pending.put(item);
                sentIds.add(cursor.getLong(0));
            }
        } catch (JSONException e) {
            Logger.logException(TAG, "Error when building the direct messages payload", e);
            // The flag must be cleared on this early return, or no later sync could ever start.
            syncing = false;
            return;
        } finally {
            cursor.close();
        }
        Map<String, Object> params = new HashMap<>(2);
        // An empty array is still sent, so a sync with nothing pending just fetches new messages.
        params.put("messages", pending.toString());
        AuthApiRequest request = AuthApiRequest.forApi(ApiType.direct_messages);
        request.setVersionKey(PREF_SYNC_VERSION);
        request.setParams(params);
        request.setJsonObjectCallback((success, code, response) -> {
            try {
                if (success && response != null) {
                    if (!sentIds.isEmpty()) {
                        // Only the rows actually sent are marked synced, and only on success;
                        // after a failure they stay pending and go up again with the next sync.
                        DirectMessageQueries.markSynced(sentIds);
                        AppUtils.runOnMainThread(() -> EventBus.post(new PendingDirectMessageSentEvent()));
                    }
                    readMessages(response.optJSONArray("messages"));
                }
            } finally {
                // Cleared in finally and under the same lock as sync, so even an exception while
                // storing messages cannot leave syncing stuck on.
                synchronized (CalendarSyncService.this) {
                    syncing = false;
                }
            }
        });
        request.execute();
    }

    /**
     * Stores the messages of a sync answer; each has uuid, sender_id, recipient_id, message and
     * timestamp, and "outgoing" when the attendee sent it.
     */
    private void readMessages(JSONArray messages) {
        if (messages == null) {
            return;
        }
        Set<Integer> from = new HashSet<>();
        boolean unread = false;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject item = messages.optJSONObject(i);
            if (item == null) {
                continue;
            }
            boolean outgoing = item.optInt("outgoing", 0) == 1;
            // The other attendee of the conversation: the recipient for the attendee's own
            // messages, the sender otherwise.
            long other = outgoing ? item.optLong("recipient_id") : item.optLong("sender_id");
            boolean isNew = DirectMessageQueries.saveReceived(item.optString("uuid"), other,
                    item.optString("message"), item.optString("timestamp"), outgoing);
            // Only messages stored for the first time and sent by someone else count: for an
            // answer with a new message from 7 and an outgoing one to 9, from is {7} and unread is
            // true.
            if (isNew && !outgoing) {
                from.add((int) other);
                unread = true;
            }
        }
        if (!from.isEmpty()) {
            AppUtils.runOnMainThread(() -> EventBus.post(new NewDirectMessageEvent(from)));
        }
        // Posted for any non-empty answer, even one holding only known or outgoing messages, in
        // which case unread is false.
        if (messages.length() > 0) {
            DirectMessageEvent event = new DirectMessageEvent(unread);
            AppUtils.runOnMainThread(() -> EventBus.post(event));
        }
    }

    /**
     * Marks the conversation with the attendee read.
     */
    public void markRead(Context context, int attendeeId) {
        // The event is posted only when some rows changed, and on the calling thread, unlike the
        // sync events.
        if (DirectMessageQueries.markRead(attendeeId) > 0) {
            EventBus.post(new DirectMessageThreadReadEvent(attendeeId));
        }
    }
}
