/*
 * Stand-in for the Urban Airship SDK's message inbox (see com.urbanairship.UAirship): no push
 * service delivers here, so it holds no messages. Only what the app calls is here.
 */
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {
    protected final List<RichPushMessage> messages = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final RichPushUser user = new RichPushUser();

    public interface Listener {
        void onInboxUpdated();
    }

    public interface FetchMessagesCallback {
        void onFinished(boolean success);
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
        // The SDK's inbox sorts by sent date, newest first, and leaves out expired messages. Here
        // the list keeps its stored order and drops only deleted ones.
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

    /**
     * @return the message of the id, or null when the inbox does not hold it
     */
    public RichPushMessage getMessage(String messageId) {
        for (RichPushMessage message : messages) {
            if (messageId != null && messageId.equals(message.getMessageId())) {
                return message;
            }
        }
        return null;
    }

    public RichPushUser getUser() {
        return user;
    }

    /**
     * The inbox is kept in memory and nothing is fetched: the callback hears success at once.
     */
    public void fetchMessages(FetchMessagesCallback callback) {
        // The SDK posts the callback to a looper once its fetch ends. Here it runs inside this
        // call, before fetchMessages returns.
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    public void markMessagesRead(Set<String> messageIds) {
        setRead(messageIds, true);
    }

    public void markMessagesUnread(Set<String> messageIds) {
        setRead(messageIds, false);
    }

    private void setRead(Set<String> messageIds, boolean read) {
        boolean changed = false;
        for (RichPushMessage message : messages) {
            if (messageIds.contains(message.getMessageId()) && message.isRead() != read) {
                message.setRead(read);
                changed = true;
            }
        }
        if (changed) {
            for (Listener listener : listeners) {
                listener.onInboxUpdated();
            }
        }
    }
}
