/*
 * Holds the values of one chat message: its id, title, image uri, view type, position, text and
 * count, plus a Flowable of its ChatItems. All values are set in the constructor and exposed
 * through getters only. Equality looks at the message id alone.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.net.Uri;

import io.reactivex.Flowable;

/**
 * Contains the information related to a chat message
 */
public class ChatMessageData {
    private final String messageId;
    private final Uri imageUri;
    private final int viewType;

    private final String title;
    private final int count;
    /**
     * The Flowable is stored and returned as given; nothing here subscribes to it.
     */
    private final Flowable<ChatItem> items;

    /**
     * Represent a chat message.
     *
     * @param messageId The message id
     */
    public ChatMessageData(String messageId, String title, Uri imageUri, int viewType, int position, String text, int count, Flowable<ChatItem> items) {
        this.messageId = messageId;
        this.title = title;
        this.imageUri = imageUri;
        this.viewType = viewType;
        this.position = position;
        this.text = text;
        this.count = count;
        this.items = items;
    }

    public String getMessageId() {
        return messageId;
    }

    public Flowable<ChatItem> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }

    public String getText() {
        return text;
    }

    private final String text;

    public int getPosition() {
        return position;
    }

    private int position;

    @Override
    public boolean equals(Object o) {
        // Two messages with the same id are equal regardless of their other fields. This
        // instance's id must be non-null.
        return o == this || o != null && o instanceof ChatMessageData
                && getMessageId().equals(((ChatMessageData) o).getMessageId());
    }

}
