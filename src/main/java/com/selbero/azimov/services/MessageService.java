/*
 * Singleton that talks to the message API: it fetches message lists and single messages, parses
 * their JSON into Message2 and Comment objects, and posts new messages and comments. Upload of
 * message states, pending comments, queued likes and pending deletions run as tasks on one
 * single-thread scheduled executor, so those tasks run one at a time. Fetch replies go through
 * MessageFetchCallback and MessageParseTask, which call back into parseMessage and messageStore.
 * For delete, like, message and comment requests, a 404 or 409 status gets the same local handling
 * as a successful reply.
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import androidx.core.util.Pair;

import app.config.AppConfig;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.LikeUploader;
import com.selbero.azimov.agenda.Picture;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.Comment;
import com.selbero.azimov.content.LikeQueue;
import com.selbero.azimov.content.Message2;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.events.LoadingStateEvent;
import com.selbero.azimov.db.CommentStore;
import com.selbero.azimov.db.MessageRepository;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.MessageFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService {
    /**
     * Log tag shared with MessageFetchCallback and MessageParseTask.
     */
    static final String TAG = "com.selbero.azimov.services.c3";

    private static MessageService instance;
    private ScheduledExecutorService executor;
    /**
     * Each scheduleLikeSync call restarts this delay, so likes toggled within five seconds of each
     * other go out in one batch.
     */
    private long likeDelaySeconds = 5;
    /**
     * Kept so a newer scheduleLikeSync can cancel a batch that is still waiting or running.
     */
    private ScheduledFuture<?> likeFuture;
    /**
     * Kept so a newer syncMessageStates can cancel the previous upload run.
     */
    private Future<?> uploadFuture;
    /**
     * Package-private so MessageParseTask can store parsed messages.
     */
    final MessageRepository messageStore;
    private final CommentStore commentStore;

    private MessageService() {
        messageStore = new MessageRepository();
        executor = Executors.newScheduledThreadPool(1);
        commentStore = new CommentStore();
    }

    /**
     * Creates the service lazily on the first call and returns that same instance afterwards.
     */
    public static MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    /**
     * if there are any messages that should be deleted, let's remove them from the server
     */
    public void syncDeletedMessages() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Each uuid gets its own DELETE request. It is cleared from the deleted list on
                // success or on a 404/409 reply; any other failure keeps it for the next sync.
                List<String> uuids = messageStore.getDeleted();
                for (int i = 0; i < uuids.size(); i++) {
                    final String uuid = uuids.get(i);
                    ApiRequest request = AuthApiRequest.forApi(ApiType.psn_message_detail);
                    request.setPathParam(uuid);
                    request.setDelete();
                    request.setStatusHandler(new StatusHandler() {
                        @Override
                        public boolean handle(int status) {
                            if (isIgnorableStatus(status)) {
                                messageStore.clearDeleted(uuid);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    request.setCallback(new ApiRequest.PsnResponseCallback() {
                        @Override
                        public void onResponse(boolean success, JSONObject response) {
                            if (success) {
                                messageStore.clearDeleted(uuid);
                            }
                        }
                    });
                    request.execute();
                }
            }
        });
    }

    /**
     * send queued likes and unlikes to the server after a delay
     */
    public void scheduleLikeSync() {
        // cancel(true) interrupts a batch that is already running; the loop below checks
        // Thread.interrupted and stops between requests.
        if (likeFuture != null) likeFuture.cancel(true);
        likeFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // The queue is read when the task runs rather than when it is scheduled, so likes
                // added during the delay are included.
                List<Pair<String, Boolean>> likes = LikeQueue.getInstance().getPending();
                for (int i = 0; i < likes.size(); i++) {
                    if (Thread.interrupted()) break;
                    final Pair<String, Boolean> pair = likes.get(i);
                    ApiType api = ApiType.psn_message_like;
                    // For example, message uuid "abc" gives the postfix "abc/likes/".
                    api.setUrlPostfix(pair.first + "/likes/");
                    ApiRequest request = AuthApiRequest.forApi(api);
                    request.setStatusHandler(new StatusHandler() {
                        @Override
                        public boolean handle(int status) {
                            if (isIgnorableStatus(status)) {
                                // Entries are removed by message uuid, on success or on a 404/409
                                // reply; other failures stay queued.
                                LikeQueue.getInstance().remove(pair.first);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    request.setCallback(new ApiRequest.PsnResponseCallback() {
                        @Override
                        public void onResponse(boolean success, JSONObject response) {
                            if (success) {
                                LikeQueue.getInstance().remove(pair.first);
                            }
                        }
                    });
                    // A false flag marks an unlike and sends it as a DELETE; a true flag keeps the
                    // request's default method.
                    if (!pair.second) {
                        request.setDelete();
                    }

                    request.execute();
                }
            }
        }, likeDelaySeconds, TimeUnit.SECONDS);
    }

    public void syncMessageStates() {
        //cancel any pending upload
        if (uploadFuture != null) uploadFuture.cancel(true);
        uploadFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                // When offline the whole run is skipped and the messages stay pending for the next
                // call.
                if (ConnectionChecker.isConnected()) {
                    List<Message2> messages = messageStore.getPending();
                    for (int i = 0; i < messages.size(); i++) {
                        if (Thread.interrupted()) break;
                        Message2 message = messages.get(i);
                        LikeUploader uploader = new LikeUploader();
                        uploader.setMessage(message);
                        uploader.upload();
                    }
                }
            }
        });
    }

    /**
     * A null array gives an empty list; an entry missing "name" or "attendee_id" is logged and
     * left out.
     */
    private List<Message2.MessageLike> parseLikes(JSONArray jsonArray) {
        List<Message2.MessageLike> likes = new ArrayList<>();
        if (jsonArray == null) return likes;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                String name = json.getString("name");
                long attendeeId = json.getLong("attendee_id");
                Message2.MessageLike like = new Message2.MessageLike();
                like.name = name;
                like.attendeeId = attendeeId;
                likes.add(like);
            } catch (JSONException e) {
                Logger.error(TAG, "Like comment invalid format");
            }
        }
        return likes;
    }

    /**
     * Returns null when the sender is missing or invalid and config does not allow invalid
     * attendees. It also returns null when "timestamp", "uuid" or "visible" is missing, since the
     * outer catch logs the error and falls through. With invalid attendees allowed, a missing
     * sender_id yields a message whose attendee is null.
     */
    Message2 parseMessage(JSONObject json) {
        try {
            Attendee attendee = null;
            try {
                int senderId = json.getInt("sender_id");
                attendee = new Attendee(senderId);
            } catch (JSONException e) {
                Logger.error(TAG, "Invalid attendee json");
            }
            if ((attendee == null || !attendee.isValid()) && !AppConfig.isAllowInvalidAttendees()) {
                return null;
            }
            Date timestamp = DateUtils.parse(json.getString("timestamp"));
            int likes = json.optInt("likes", 0);
            String messageContent = json.optString("message", "");
            JSONObject pictureObj = json.optJSONObject("picture");
            Picture picture = (pictureObj != null) ? new Picture(pictureObj) : null;
            JSONObject pictureBigObj = json.optJSONObject("picture_big");
            Picture pictureBig = (pictureBigObj != null) ? new Picture(pictureBigObj) : null;
            int comments = json.optInt("comments", 0);
            String uuid = json.getString("uuid");
            String parentUuid = json.optString("parent_uuid", null);
            List<Message2.MessageLike> likeArray = parseLikes(json.optJSONArray("likes"));
            // "likes" may hold either a number or an array. A number such as 7 gives 7 likes with
            // an empty like list; an array with 2 readable entries gives 2; an empty array falls
            // back to optInt's default of 0. The comment count below is worked out the same way.
            int computedLikes = likeArray.size() > 0 ? likeArray.size() : likes;

            // Each parsed comment gets this message's uuid as its parent.
            List<Comment> commentsArray = parseComments(json.optJSONArray("comments"), uuid);
            int computedComments = commentsArray.size() > 0 ? commentsArray.size() : comments;

            // Read as a boolean here, false when absent, while parseComments expects the integer
            // 1.
            boolean anonymous = json.optBoolean("anonymous");

            final List<String> tags = parseTags(json.optJSONArray("hashtags"));
            // "visible" is required; if it is missing, the catch drops the whole message.
            final boolean visible = json.getInt("visible") == 1;

            return new Message2(uuid, parentUuid, attendee, timestamp, computedLikes, computedComments, picture, pictureBig, messageContent, likeArray, commentsArray, anonymous, tags, visible, null);
        } catch (JSONException e) {
            Logger.error(TAG, "Invalid message json");
            Logger.debug(TAG, "JSON Exception", e);
        }
        return null;
    }

    /**
     * Runs on the executor; each comment that is not accepted stays in the comment store for a
     * later call.
     */
    public void postPendingComments() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<Comment> comments = commentStore.getPending();
                for (int i = 0; i < comments.size(); i++) {
                    Comment comment = comments.get(i);
                    postComment(comment);
                }
            }
        });
    }

    /**
     * Null input gives an empty list; empty strings and unreadable entries are dropped.
     */
    private List<String> parseTags(JSONArray tags) {
        List<String> hashtags = new ArrayList<>();
        if (tags == null) return hashtags;
        for (int i = 0; i < tags.length(); i++) {
            try {
                final String newTag = tags.getString(i);
                if (!TextUtils.isEmpty(newTag)) {
                    hashtags.add(newTag);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Error getting tag");
                Logger.debug(TAG, "JSON Exception", e);
            }
        }
        return hashtags;
    }

    /**
     * Hidden comments are skipped before any other field is read. A comment missing any field is
     * dropped on its own, and one with an invalid sender is dropped unless config allows it.
     */
    private List<Comment> parseComments(JSONArray comments, String messageUuid) {
        List<Comment> setComments = new ArrayList<>();
        if (comments == null) return setComments;
        for (int i = 0; i < comments.length(); i++) {
            try {
                JSONObject json = comments.getJSONObject(i);
                boolean isVisible = json.getInt("visible") == 1;
                if (isVisible) {
                    Date timestamp = DateUtils.parse(json.getString("timestamp"));
                    boolean anonymous = json.getInt("anonymous") == 1;
                    long senderId = json.getLong("sender_id");
                    Attendee sender = new Attendee(senderId);
                    String status = json.getString("status");
                    String uuid = json.getString("uuid");
                    String message = json.getString("message");
                    if (sender.isValid() || AppConfig.isPsnCommentsAllowInvalid()) {
                        Comment comment = new Comment(uuid, message, status, sender, anonymous, timestamp, true, messageUuid, true);
                        setComments.add(comment);
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Comment json invalid");
            }
        }
        return setComments;
    }

    /**
     * Clears nothing and records no search; unlike fetchMessagesSince, it posts no starting
     * loading state before the request.
     */
    public void fetchMessageDetail(String messageUuid, MessageListener listener) {
        ApiType api = ApiType.psn_message_detail;
        api.setUrlPostfix(messageUuid);
        requestMessages(api, listener, false, false, null);
    }

    private void requestMessages(ApiType api, MessageListener listener, boolean clearExisting, boolean trackSearch, Map<String, Object> params) {
        ApiRequest request = AuthApiRequest.forApi(api);
        request.setGet();
        request.setParams(params);
        // params doubles as the callback's filters, which is how the hashtag filter reaches
        // MessageParseTask.
        request.setCallback(new MessageFetchCallback(this, clearExisting, trackSearch, params, listener));
        request.execute();
    }

    /**
     * Empty arguments are left out of the query. The fetch replaces stored messages and records
     * the search, and the loading state is set to false here and back to true once the reply is
     * handled.
     */
    public void fetchMessagesSince(MessageListener listener, String since, String sinceUuid) {
        ApiType api = ApiType.psn_messages;
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(since)) params.put("hashtags", since);
        if (!TextUtils.isEmpty(sinceUuid)) params.put("since_message_uuid", sinceUuid);
        EventBus.post(new LoadingStateEvent(false));
        requestMessages(api, listener, true, true, params);
    }

    /**
     * Sends {"messages":[{uuid, message, timestamp, picture?, picture_big?}]}. The message is
     * stored locally only after success or a 404/409 reply; any other failure shows an error. A
     * JSON error logs and sends nothing.
     */
    public void postMessage(final Message2 message) {
        JSONObject parent = new JSONObject();
        JSONArray messages = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            writeMessageJson(message, json);
            Picture picture = message.getPicture();
            if (picture != null) {
                json.put("picture", picture.toJson());
            }
            Picture pictureBig = message.getPictureBig();
            if (pictureBig != null) {
                json.put("picture_big", pictureBig.toJson());
            }
            // The array is attached before json is added to it; org.json keeps the array object
            // itself, so the entry still appears in the body.
            parent.put("messages", messages);
            messages.put(json);
            ApiRequest request = AuthApiRequest.forApi(ApiType.psn_messages);
            request.setBody(parent);
            request.setStatusHandler(new StatusHandler() {
                @Override
                public boolean handle(int status) {
                    if (isIgnorableStatus(status)) {
                        messageStore.store(message, false, true);
                        return true;
                    }
                    return false;
                }
            });
            request.setCallback(new ApiRequest.PsnResponseCallback() {
                @Override
                public void onResponse(boolean success, JSONObject response) {
                    if (success) {
                        messageStore.store(message, false, true);
                    } else {
                        MessageFactory.create().setMessage(StringResourceIds.error_posting_message_failed).show();
                    }
                }
            });
            request.execute();
        } catch (JSONException e) {
            Logger.error(TAG, "Invalid message created");
            Logger.debug(TAG, "JSON Exception", e);
        }
    }

    /**
     * send a comment to the server; it leaves the pending store once accepted
     */
    public void postComment(Comment comment) {
        JSONObject parent = new JSONObject();
        JSONArray messages = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            writeMessageJson(comment, json);
            // The body differs from postMessage by carrying parent_uuid and no pictures.
            json.put("parent_uuid", comment.getParentUuid());
            parent.put("messages", messages);
            messages.put(json);
            // Captured so both handlers remove the same pending comment.
            final String uuid = comment.getUuid();
            ApiRequest request = AuthApiRequest.forApi(ApiType.psn_messages);
            request.setBody(parent);
            request.setStatusHandler(new StatusHandler() {
                @Override
                public boolean handle(int status) {
                    if (isIgnorableStatus(status)) {
                        commentStore.remove(uuid);
                        return true;
                    }
                    return false;
                }
            });
            request.setCallback(new ApiRequest.PsnResponseCallback() {
                @Override
                public void onResponse(boolean success, JSONObject response) {
                    if (success) {
                        commentStore.remove(uuid);
                    }
                }
            });
            request.execute();
        } catch (JSONException e) {
            Logger.error(TAG, "Error Posting Comment");
            Logger.debug(TAG, "JSON Exception", e);
        }
    }

    private void writeMessageJson(Message2 message, JSONObject json) throws JSONException {
        writeMessageJson(message.getUuid(), message.getMessage(), message.getTimestamp(), json);
    }

    private void writeMessageJson(Comment comment, JSONObject json) throws JSONException {
        writeMessageJson(comment.getUuid(), comment.getMessage(), comment.getTimestamp(), json);
    }

    /**
     * Writes the three fields that posted messages and comments share, with the timestamp
     * formatted by DateUtils.
     */
    private void writeMessageJson(String uuid, String message, Date timestamp, JSONObject json) throws JSONException {
        json.put("uuid", uuid);
        json.put("message", message);
        json.put("timestamp", DateUtils.format(timestamp));
    }

    /**
     * On the single executor thread, the upload of message states and the pending comments run
     * first and deletions queue after them. The like batch waits its delay, so it normally runs
     * last.
     */
    public void syncAll() {
        syncMessageStates();
        postPendingComments();
        scheduleLikeSync();
        syncDeletedMessages();
    }

    /**
     * A 404 or 409 means the record does not need sending again. For example, deleting a message
     * the server no longer has returns 404 and still clears the local entry.
     */
    public boolean isIgnorableStatus(int status) {
        return status == 404 || status == 409;
    }

    /**
     * Fetch replies call this from MessageParseTask's worker thread, or from whatever thread runs
     * the fetch callback when there is nothing to parse.
     */
    public interface MessageListener {
        void onMessagesLoaded(List<Message2> messages);
    }
}
