/*
 * An immutable pair of a text and an int state, set once in the constructor and exposed only
 * through getters.
 */
package com.pritelor.library.feature.bot.view.chat;

/**
 * One item of a chat message: its text and its state, which the view holders show as the
 * message's alpha.
 */
public class ChatItem {
    private final String text;
    private final int state;

    public ChatItem(String text, int state) {
        this.text = text;
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }
}
