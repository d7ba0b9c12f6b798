/*
 * Holds one comment on a post of the event's social network as a value object. Every field is
 * fixed at construction except synced, which can be changed after the server takes the comment.
 */
package com.selbero.azimov.content;

import java.util.Date;

/**
 * A comment on a post of the event's private social network: its text, sender and time, whether
 * the server has it, and the post it belongs to.
 */
public class Comment {

    private final String uuid;
    private final String message;
    private final String status;
    private final Attendee sender;
    private final boolean anonymous;
    private final Date timestamp;
    /**
     * The only field that can change after construction; setSynced flips it.
     */
    private boolean synced;
    /**
     * Links the comment to its post by uuid; the post object itself is not held.
     */
    private final String parentUuid;
    private final boolean visible;

    /**
     * The arguments are stored as given, with no checks; the Date and the sender are kept as the
     * same objects the caller passes in.
     */
    public Comment(String uuid, String message, String status, Attendee sender, boolean anonymous,
                   Date timestamp, boolean synced, String parentUuid, boolean visible) {
        this.uuid = uuid;
        this.message = message;
        this.status = status;
        this.sender = sender;
        this.anonymous = anonymous;
        this.timestamp = timestamp;
        this.synced = synced;
        this.parentUuid = parentUuid;
        this.visible = visible;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public Attendee getSender() {
        return sender;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @return whether the server has the comment
     */
    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * @return the uuid of the post the comment belongs to
     */
    public String getParentUuid() {
        return parentUuid;
    }

    public boolean isVisible() {
        return visible;
    }
}
