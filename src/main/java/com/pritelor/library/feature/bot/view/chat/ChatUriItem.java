package com.pritelor.library.feature.bot.view.chat;

import android.net.Uri;

/**
 * Specialized item when we want to pass an uri.
 */
@Deprecated
public class ChatUriItem extends ChatItem {

    /**
     * The uri is passed on to the link listener when the card is clicked.
     */
    private final Uri uri;

    public ChatUriItem(String text, int viewType, Uri uri) {
        super(text, viewType);
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
