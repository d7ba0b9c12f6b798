/*
 * Runs on its own thread to turn a fetch response's "messages" array into Message2 objects and
 * hand them to the repository. For search fetches it saves the hashtag filter with the uuid of the
 * newest message the user may see. It then posts a finished loading state and passes the list to
 * the listener from this worker thread. This also happens when the response has no messages array,
 * in which case the list stays empty.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.content.Message2;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.events.LoadingStateEvent;
import app.config.AppConfig;
import com.selbero.azimov.util.HashtagUtils;
import com.selbero.azimov.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageParseTask implements Runnable {
    final MessageFetchCallback callback;
    final JSONObject response;
    final List<Message2> messages;

    MessageParseTask(MessageFetchCallback callback, JSONObject response, List<Message2> messages) {
        this.callback = callback;
        this.response = response;
        this.messages = messages;
    }

    @Override
    public void run() {
        JSONArray jsonMessages = response.optJSONArray("messages");
        if (jsonMessages != null) {
            Logger.debug(MessageService.TAG, jsonMessages.toString());
            for (int i = 0; i < jsonMessages.length(); i++) {
                // A malformed entry is logged and skipped, and a null from parseMessage drops the
                // entry too, so one bad message does not end the loop.
                try {
                    JSONObject message = jsonMessages.getJSONObject(i);
                    Message2 m = callback.service.parseMessage(message);
                    if (m != null) {
                        messages.add(m);
                    }
                } catch (JSONException e) {
                    Logger.debug(MessageService.TAG, e.getMessage());
                }
            }
            // clearExisting comes from the request; fetchMessagesSince passes true and
            // fetchMessageDetail passes false.
            callback.service.messageStore.store(messages, callback.clearExisting, true);
            if (callback.trackSearch) {
                String tag = "";
                if (callback.filters != null) {
                    tag = (String) callback.filters.get("hashtags");
                }
                int size = messages.size();
                Message2 last = null;
                final Boolean showAnonymous = AppConfig.isPsnShowAnonymousMessages();
                // Walks backwards from the end of the list. For example, with three messages where
                // the last is hidden, size goes from 3 to 2 and index 1 is picked. If nothing
                // qualifies, an empty uuid is saved.
                while (size > 0 && last == null) {
                    final Message2 m = messages.get(--size);
                    // When anonymous messages are not shown, only non-anonymous ones pass this test.
                    if (m.isVisible() && (showAnonymous || !m.isAnonymous())) {
                        last = m;
                    }
                }
                String uuid = (last != null) ? last.getUuid() : "";
                Prefs.getInstance().saveLastSearch(HashtagUtils.normalize(tag), uuid);
            }
        }
        EventBus.post(new LoadingStateEvent(true));
        if (callback.listener != null) callback.listener.onMessagesLoaded(messages);
    }
}
