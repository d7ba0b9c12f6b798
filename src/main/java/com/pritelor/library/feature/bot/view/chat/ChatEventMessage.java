/*
 * Compound item that adds date, time and location strings to the base fields. Equality requires
 * the exact same class, base equality and equal values for all three strings. hashCode folds the
 * same three strings into the base hash with the factor 31, so equal objects get equal hashes.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.net.Uri;

/**
 * Defines a message that describes an event
 */
public class ChatEventMessage extends CompoundItem {

    private String date;
    private String time;
    private String location;

    public ChatEventMessage(final String title, final String subtitle,
                            final Uri imageUri, final int viewType, final Uri uri,
                            final String date, final String time, final String location) {
        super(title, subtitle, imageUri, viewType, uri);

        this.date = date;
        this.time = time;
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    // region Object Overrides

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        // The exact class check means a subclass instance never equals a ChatEventMessage, even
        // with identical fields.
        if (o == null || ChatEventMessage.class != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final ChatEventMessage that = (ChatEventMessage) o;

        if (!date.equals(that.date)) {
            return false;
        }

        if (!time.equals(that.time)) {
            return false;
        }

        return location.equals(that.location);
    }

    @Override
    public int hashCode() {

        int result = super.hashCode();

        // Hashing in the same order as equals compares keeps the two consistent.
        result = 31 * result + date.hashCode();
        result = 31 * result + time.hashCode();
        result = 31 * result + location.hashCode();

        return result;
    }

    // endregion
}
