/*
 * Stand-in for the Urban Airship SDK's message inbox (see com.urbanairship.UAirship): no push
 * service delivers here, so it holds no messages. Only what the app calls is here.
 */
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {
    protected final List<RichPushMessage> messages = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onInboxUpdated();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Messages not deleted, in the order received.
     */
    public List<RichPushMessage> getMessages() {
        List<RichPushMessage> result = new ArrayList<>();
        for (RichPushMessage message : messages) {
            if (!message.isDeleted()) {
                result.add(message);
            }
        }
        return result;
    }

    public int getUnreadCount() {
        int count = 0;
        for (RichPushMessage message : getMessages()) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }
}
