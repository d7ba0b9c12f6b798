/*
 * Copies one cursor row's values into final fields at construction, so the item stays usable after
 * the cursor moves or closes.
 */
package com.selbero.azimov.model;

import android.database.Cursor;

/**
 * A message of a session's live stream as read from a row of the stream's messages: its uuid
 * (the id its replies point at), its text and whether it was sent anonymously.
 */
public class MessageItem {

    private final String id;
    private final String message;
    private final boolean anonymous;

    public MessageItem(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor must select uuid, message and anonymous.
        this.id = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        this.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        // Any non-zero integer counts as anonymous; for example, 0 gives false, while 1 or 2 give
        // true.
        this.anonymous = cursor.getInt(cursor.getColumnIndexOrThrow("anonymous")) != 0;
    }

    /**
     * @return the uuid of the message
     */
    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
