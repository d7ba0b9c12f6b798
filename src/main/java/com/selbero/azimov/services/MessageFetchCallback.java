/*
 * Handles the reply to a message fetch request. A successful, non-null response is handed to a
 * MessageParseTask on a new thread, which parses, stores and reports the messages. Any other reply
 * posts a finished loading state and gives the listener an empty list at once.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.content.Message2;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.events.LoadingStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class MessageFetchCallback implements ApiRequest.PsnResponseCallback {
    final boolean clearExisting;
    final boolean trackSearch;
    /**
     * The same map that was sent as request parameters; MessageParseTask reads its "hashtags"
     * entry when recording a search.
     */
    final Map filters;
    final MessageService.MessageListener listener;
    final MessageService service;

    MessageFetchCallback(MessageService service, boolean clearExisting, boolean trackSearch, Map filters, MessageService.MessageListener listener) {
        this.service = service;
        this.clearExisting = clearExisting;
        this.trackSearch = trackSearch;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public void onResponse(boolean success, JSONObject response) {
        boolean asyncStore = false;
        final List<Message2> messages = new ArrayList<>();
        if (success && response != null) {
            asyncStore = true;
            new Thread(new MessageParseTask(this, response, messages)).start();
        }
        // When the parse thread has started, that thread posts the LoadingStateEvent and calls the
        // listener itself, so doing it here as well would report the load twice.
        if (!asyncStore) {
            EventBus.post(new LoadingStateEvent(true));
            if (listener != null) listener.onMessagesLoaded(messages);
        }
    }
}
