/*
 * Stand-in for the Urban Airship SDK's inbox message (see com.urbanairship.UAirship). Only what
 * the app calls is here.
 */
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Date;

public class RichPushMessage {
    private final String messageId;
    private final String title;
    private final Bundle extras;
    private final Date sentDate;
    private final Date expirationDate;
    private volatile boolean read;
    private final boolean deleted;

    public RichPushMessage(String messageId, String title, Bundle extras, Date sentDate, Date expirationDate,
                           boolean read, boolean deleted) {
        this.messageId = messageId;
        this.title = title;
        this.extras = extras;
        this.sentDate = sentDate;
        this.expirationDate = expirationDate;
        this.read = read;
        this.deleted = deleted;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Marks the message read in the shared inbox, which tells its listeners.
     */
    public void markRead() {
        com.urbanairship.UAirship.shared().getInbox().markMessagesRead(java.util.Collections.singleton(messageId));
    }

    /**
     * Marks the message unread in the shared inbox, which tells its listeners.
     */
    public void markUnread() {
        com.urbanairship.UAirship.shared().getInbox().markMessagesUnread(java.util.Collections.singleton(messageId));
    }

    void setRead(boolean read) {
        this.read = read;
    }
}
