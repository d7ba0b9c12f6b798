package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.ValueCallback2;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.live.SessionMessages;
import com.selbero.azimov.content.live.SessionPolls;
import com.selbero.azimov.model.SectionType;
import com.selbero.azimov.ui.session.CountsChangedEvent;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.TimeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to communicate with the live sessions backend endpoints
 */
public class SessionLiveApi {

    /**
     * Lazily created singleton with no synchronisation, so it should be reached from one thread.
     */
    protected static SessionLiveApi instance = null;
    /**
     * Static, so the last viewed session is shared by every instance; counts are only trusted for
     * that same session.
     */
    private static long lastSessionId = -1;
    private int messageCount;
    private int pollCount;
    private long lastFetchTime = 0;

    protected SessionLiveApi() {
    }

    public static SessionLiveApi getInstance() {
        if (instance == null) {
            instance = new SessionLiveApi();
        }
        return instance;
    }

    /**
     * Throttles count fetches; returns true at most once per refresh interval and records that
     * time as the last fetch.
     */
    private boolean shouldRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastFetchTime > TimeConfig.getRefreshInterval()) {
            lastFetchTime = now;
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAttendeeStreamEnabled(Context context) {
        return AttendeePermissions.getInstance()
                .check(AttendeePermissions.PermissionType.attendee_stream);
    }

    /**
     * Returns the cached count only for the same session as last time, else 0; a fetch then runs
     * in the background and later results arrive through CountsChangedEvent.
     */
    public int getUnreadCount(DataObject session, SectionType sectionType) {
        long cachedSessionId = session.getId();
        int unreadCount = lastSessionId == cachedSessionId ? countFor(sectionType) : 0;
        // Switching session always refetches; the same session refetches only once the interval
        // has passed.
        if (lastSessionId != cachedSessionId || shouldRefresh()) {
            fetchCounts(session, null);
        }
        lastSessionId = cachedSessionId;
        return unreadCount;
    }

    private int countFor(SectionType sectionType) {
        switch (sectionType) {
            case messages:
                return messageCount;
            case polls:
                return pollCount;
            default:
                // Only message and poll sections carry counts; any other section type is a caller
                // error.
                throw new RuntimeException("Should never get here");
        }
    }

    public void fetchCounts(final DataObject session, final CountsListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session_id", sessionKey(session));
        ApiRequest apiRequest = AuthApiRequest.forApi(ApiType.session_info);
        apiRequest.setParams(params);
        apiRequest.setNoCache();
        apiRequest.setAuthRequired();
        apiRequest.setJsonObjectCallback((success, code, json) -> {
            if (success && json != null) {
                int messages = json.optInt("messages", 0);
                int polls = json.optInt("polls", 0);
                // Listeners are notified through the event bus only when a count actually changed,
                // so repeated identical responses do not trigger redraws.
                if (messages != messageCount || polls != pollCount) {
                    pollCount = polls;
                    messageCount = messages;
                    EventBus.post(new CountsChangedEvent());
                }

                if (listener != null) {
                    listener.onCounts(messageCount, pollCount);
                }
            } else if (listener != null) {
                listener.onFailure();
            }
        });
        apiRequest.execute();
    }

    public void syncMessages(final Context context, final String streamId) {
        // Unsynced local messages are sent and new server messages are received in one request.
        Cursor cursor = SessionMessages.getUnsynced(context, streamId);

        List<Integer> messageIds = new ArrayList<>(cursor.getCount());
        Map<String, Object> data = new HashMap<>();
        ApiRequest apiRequest = AuthApiRequest.forApi(ApiType.stream_sync);
        JSONArray preparedItems = new JSONArray();

        if (cursor.getCount() > 0) {
            int count = 0;

            try {
                while (cursor.moveToNext()) {
                    int messageId = cursor.getInt(0);
                    String uuid = cursor.getString(1);
                    String streamType = cursor.getString(2);
                    String message = cursor.getString(3);
                    String dateTime = cursor.getString(4);
                    // Columns 0 to 4 are read by position, so the query must keep that order; the
                    // parent uuid and anonymous flag are looked up by name.
                    String parentUuid = cursor.getString(cursor.getColumnIndex("orig_uuid"));
                    boolean anonymous = cursor.getInt(cursor.getColumnIndex("anonymous")) == 1;

                    messageIds.add(messageId);

                    JSONObject item = new JSONObject();
                    item.put("uuid", uuid);
                    item.put("stream_type", streamType);
                    item.put("message", message);
                    // Timestamps are reparsed and reformatted so the server receives the app's own
                    // date format whatever was stored.
                    dateTime = DateUtils.format(DateUtils.parse(dateTime));
                    item.put("timestamp", dateTime);
                    item.put("parent_uuid", parentUuid);
                    item.put("anonymous", anonymous ? 1 : 0);
                    preparedItems.put(count++, item);
                }
            } catch (org.json.JSONException exception) {
                Logger.logException("SessionLiveApi", "Error when building the stream messages JSON payload", exception);
                cursor.close();
                // A bad row aborts the whole sync; nothing is sent, so no message is marked
                // synced.
                return;
            }
        } else {
            // With nothing to upload the request is only a pull, and caching is turned off so it
            // is always sent.
            apiRequest.setNoCache();
        }
        cursor.close();
        data.put("messages", preparedItems.toString());
        data.put("stream_id", streamId);
        // The version key is per stream, so each stream keeps its own sync position.
        apiRequest.setVersionKey("PREF_STREAM_MESSAGES_SYNC_VERSION" + streamId);
        apiRequest.setParams(data);
        apiRequest.setJsonObjectCallback((success, code, response) -> {
            if (success && response != null) {
                try {
                    JSONArray itemsResponse = response.getJSONArray("messages");

                    if (itemsResponse.length() > 0) {
                        for (int i = 0; i < itemsResponse.length(); i++) {
                            JSONObject jsonObject = itemsResponse.getJSONObject(i);
                            String uuid = jsonObject.getString("uuid");
                            int senderId = jsonObject.getInt("sender_id");
                            String streamTypeShortName = jsonObject.getString("stream_type");
                            String message = jsonObject.getString("message");
                            String dateTime = jsonObject.getString("timestamp");
                            String parentUuid = jsonObject.optString("parent_uuid", null);

                            // A missing field or unknown status name throws and stops the loop;
                            // rows saved before it stay saved.
                            SessionMessages.save(context, uuid, senderId, streamId,
                                    message, SessionMessages.MessageKind.fromShortName(streamTypeShortName),
                                    dateTime, SessionMessages.Status.valueOf(jsonObject.getString("status").toUpperCase(Locale.US)),
                                    jsonObject.getInt("visible"), parentUuid, jsonObject.optInt("anonymous", 0) == 1);
                        }
                        AppUtils.runOnMainThread(() -> EventBus.post(new MessagesSyncEvent(streamId)));
                    }
                    // Local messages are marked synced only after a successfully parsed response,
                    // so a failed request retries them next time.
                    if (!messageIds.isEmpty()) {
                        SessionMessages.markSynced(context, messageIds);
                    }
                } catch (org.json.JSONException exception) {
                    Logger.logException("SessionLiveApi", "Error when reading the stream messages sync response", exception);
                }
                // Posted after any successful response, even when parsing failed or no messages
                // came back.
                AppUtils.runOnMainThread(() -> EventBus.post(new StreamSyncEvent(streamId)));
            }
        });
        apiRequest.execute();
    }

    public void syncPolls(final Context context, String sessionKey, final BooleanCallback callback) {
        Cursor cursor = SessionPolls
                .getUnsynced(context, sessionKey);

        List<Integer> pollsIds = new ArrayList<>(cursor.getCount());
        Map<String, Object> data = new HashMap<>();
        ApiRequest apiRequest = AuthApiRequest.forApi(ApiType.poll_sync);
        JSONArray preparedAnswers = new JSONArray();

        if (cursor.getCount() > 0) {
            int count = 0;

            try {
                while (cursor.moveToNext()) {
                    int pollId = cursor.getInt(0);
                    // Column 1 holds the stored answers as a JSON array string; an unparseable row
                    // aborts the sync.
                    JSONArray answersJson = new JSONArray(cursor.getString(1));

                    pollsIds.add(pollId);

                    JSONObject item = new JSONObject();
                    item.put("poll_id", pollId);
                    item.put("answers", answersJson);
                    preparedAnswers.put(count++, item);
                }
            } catch (org.json
                    .JSONException
                    exception) {
                Logger.logException("SessionLiveApi", "Error when building the pollAnswers JSON payload", exception);
                cursor.close();
                return;
            }
        } else {
            apiRequest.setNoCache();
        }
        cursor.close();
        data.put("answers", preparedAnswers.toString());
        data.put("session_id", sessionKey);
        // Versioned per session key so each session's poll sync is tracked separately.
        apiRequest.setVersionKey("PREF_POLLS_SYNC_VERSION" + sessionKey);
        apiRequest.setParams(data);
        apiRequest.setJsonObjectCallback((success, code, response) -> {

            boolean hasChanged = false;

            if (success && response != null) {
                try {
                    JSONArray pollsResponse = response.getJSONArray("polls");

                    if (pollsResponse.length() > 0) {

                        for (int i = 0; i < pollsResponse.length(); i++) {
                            JSONObject jsonObject = pollsResponse.getJSONObject(i);
                            // optInt yields 0 when the id is missing.
                            Integer id = jsonObject.optInt("id");
                            String question = jsonObject.optString("question");
                            SessionPolls.PollType type =
                                    jsonObject.has("type") ? SessionPolls.PollType.valueOf(jsonObject.getString("type")
                                            .toUpperCase(Locale.US)) : null;
                            String options = jsonObject.optString("options", null);
                            String added = jsonObject.optString("added", null);
                            String results = jsonObject.optString("results", null);
                            int numUser = jsonObject.optInt("num_users", -1);
                            String closed = jsonObject.optString("closed", null);
                            String open = jsonObject.optString("open", null);
                            // Only the string "1" counts as active; a missing key gives null so
                            // the stored value can stay unknown.
                            Boolean active = jsonObject.has("active") ? Boolean.valueOf(jsonObject
                                    .getString("active").equals("1")) : null;
                            // A null or absent group gives null; a non-numeric value throws
                            // NumberFormatException, which the JSON catch does not handle.
                            Integer groupSize =
                                    jsonObject.has("group") && !jsonObject.isNull("group") ? Integer
                                            .parseInt(jsonObject
                                                    .getString("group")) : null;
                            SessionPolls.PollLayout layout =
                                    jsonObject.has("layout") ? SessionPolls.PollLayout.valueOf(jsonObject.getString
                                            ("layout").toUpperCase(Locale.US)) : null;
                            String pollValues = jsonObject.optString("pvalue", null);


                            SessionPolls.savePoll(context, sessionKey, id, question, type, options,
                                    added, results, numUser, open, closed, active, groupSize, layout, pollValues);
                        }

                        hasChanged = true;
                    }

                    JSONArray answersResponse = response.getJSONArray("answers");
                    if (answersResponse.length() > 0) {
                        for (int i = 0; i < answersResponse.length(); i++) {
                            JSONObject jsonObject = answersResponse.getJSONObject(i);
                            SessionPolls.saveAnswers(context, sessionKey,
                                    jsonObject.getInt("poll_id"), jsonObject.getJSONArray("answers"), true);
                        }

                        hasChanged = true;
                    }
                    // Marking uploaded answers synced also counts as a change so listeners
                    // refresh.
                    if (!pollsIds.isEmpty()) {
                        SessionPolls.markSynced(context, pollsIds);
                        hasChanged = true;
                    }

                    if (hasChanged) {
                        AppUtils.runOnMainThread(() -> EventBus.post(new PollsSyncEvent(sessionKey)));
                    }

                } catch (org.json.JSONException exception) {
                    Logger.logException("SessionLiveApi", "Error when reading the polls sync response", exception);
                }
            }

            // Reports the network result, even when parsing the response failed.
            if (callback != null) {
                callback.onResult(success);
            }
        });
        apiRequest.execute();
    }

    public void fetchPollSessions(String eventStatus,
                                  final ValueCallback2<ArrayList<String>>
                                          values) {
        HashMap<String, Object> filters = new HashMap<>(1);
        filters.put("status", eventStatus);
        ApiRequest apiRequest = AuthApiRequest.forApi(ApiType.sessions_with_polls);
        apiRequest.setNoCache();
        apiRequest.setParams(filters);
        apiRequest.setJsonArrayCallback((success, code, response) -> {
            if (success && response != null) {
                try {
                    ArrayList<String> sessionKeys = new ArrayList<>(response.length());
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        sessionKeys.add(jsonObject.getString("guid"));
                    }
                    values.onResult(true, sessionKeys);
                } catch (org.json.JSONException e) {
                    values.onResult(false, null);
                }
            } else {
                values.onResult(false, null);
            }
        });
        apiRequest.execute();
    }

    /**
     * Attendee sessions of either type name share the attendee prefix, so both map to one key,
     * e.g. type "a" with id 42 becomes "attendee:::42".
     */
    public static String sessionKey(DataObject session) {
        if (session.isOfType("attendee") || session.isOfType("a")) {
            return "attendee" + ":::" + session.getId();
        }
        return session.getTypeName() + ":::" + session.getId();
    }

    /**
     * Inverse of sessionKey; a key without ":::" or with a non-numeric id throws.
     */
    public static DataObject parseSessionKey(String sessionKey) {
        String[] parts = sessionKey.split(":::");
        return DataObject.create(parts[0], Long.parseLong(parts[1]));
    }

    public interface CountsListener {
        void onFailure();

        void onCounts(int messages, int polls);
    }

    public static class MessagesSyncEvent {
        public String sessionId;

        MessagesSyncEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class PollsSyncEvent {
        public String sessionId;

        PollsSyncEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class StreamSyncEvent {
        public String streamId;

        StreamSyncEvent(String streamId) {
            this.streamId = streamId;
        }
    }
}
