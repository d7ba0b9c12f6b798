/*
 * Plain text bubble that restyles itself per message state: pending and sent bubbles get their
 * alpha and no click handling, while a failed one shows the retry view, becomes clickable with the
 * theme's foreground, and reports its message to the click listener. Text is selectable only once
 * the message is sent.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pritelor.library.feature.bot.view.chat.style.BubbleStyle;

class TextMessageViewHolder extends TextChatViewHolder implements View.OnClickListener {

    private final Drawable foreground;
    private ChatMessageAdapter.OnMessageClickListener messageClickListener;

    TextMessageViewHolder(View itemView, BubbleStyle bubbleTheme) {
        super(itemView, bubbleTheme);
        // The retry view always, and the card in the error state, route taps to onClick.
        retryView.setOnClickListener(this);
        foreground = bubbleTheme.loadBackground(itemView.getContext());
    }

    void setOnMessageClickListener(ChatMessageAdapter.OnMessageClickListener listener) {
        messageClickListener = listener;
    }

    @Override
    protected void setCardAlpha(float cardAlpha) {
        resetCard(cardAlpha);
        messageText.setTextIsSelectable(false);
    }

    @Override
    protected void applyCardAlpha(float cardAlpha) {
        resetCard(cardAlpha);
        messageText.setTextIsSelectable(true);
    }

    @Override
    public void onClick(View v) {
        if (messageClickListener != null) {
            // The message comes from the tag set by ChatMessageAdapter, not from a field of this
            // holder.
            final Object tag = contentLayout.getTag();
            if (tag instanceof ChatMessageData) {
                messageClickListener.onMessageClick(((ChatMessageData) tag));
            }
        }
    }

    @Override
    protected void updateCardAlpha(float cardAlpha) {
        retryView.setVisibility(View.VISIBLE);
        messageCard.setAlpha(cardAlpha);
        messageCard.setOnClickListener(this);
        messageText.setTextIsSelectable(false);

        messageCard.setForeground(foreground);
    }

    private void resetCard(float cardAlpha) {
        // Clears the error-state listener and foreground so a recycled holder does not keep them.
        retryView.setVisibility(View.GONE);
        messageCard.setAlpha(cardAlpha);
        messageCard.setOnClickListener(null);
        messageCard.setForeground(null);
    }
}
