/*
 * Card holder whose click passes the ChatMessageData stored as the content layout's tag to an
 * action listener.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.view.View;

import com.pritelor.library.feature.bot.view.chat.style.ActionBubbleStyle;

class ChatActionViewHolder extends ChatCardViewHolder {

    private ChatMessageAdapter.OnMessageActionListener actionListener;

    ChatActionViewHolder(View view, ActionBubbleStyle style) {
        super(view, style);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set or when the tag is not a ChatMessageData.
        if (actionListener != null) {
            final Object tag = contentLayout.getTag();

            if (tag instanceof ChatMessageData) {
                actionListener.onMessageAction((ChatMessageData) tag);
            }
        }
    }

    void setActionListener(ChatMessageAdapter.OnMessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

}
