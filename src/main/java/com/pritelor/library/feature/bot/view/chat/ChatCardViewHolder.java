/*
 * Turns the text chat holder into a tappable card. The constructor styles the card with elevation
 * and a foreground taken from ActionBubbleStyle, makes the text non-selectable, and animates the
 * elevation up on touch down and back on release. The three alpha methods switch the progress
 * spinner and click handling. applyCardAlpha leaves the card clickable, while setCardAlpha and
 * updateCardAlpha remove the click listener, and updateCardAlpha also shows the spinner.
 * Subclasses supply onClick.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.pritelor.library.feature.bot.view.chat.style.ActionBubbleStyle;
import com.selbero.azimov.ResourceIds;

/**
 * Card support
 */
public abstract class ChatCardViewHolder extends TextChatViewHolder implements View.OnClickListener {

    // The spinner on the card while its message is on its way.
    final View progressView;

    @SuppressLint("ClickableViewAccessibility")
    ChatCardViewHolder(View view, ActionBubbleStyle style) {
        super(view, style);

        progressView = view.findViewById(ResourceIds.pb_loading);
        messageText.setTextIsSelectable(false);
        messageCard.setCardElevation(style.getElevation());
        messageCard.setForeground(style.loadBackground(view.getContext()));
        // Returns false so the touch still reaches click handling; this listener only animates
        // elevation. Each event starts a new animator from a fixed value, not from the current
        // elevation.
        messageCard.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ValueAnimator valueAnimatorStart = ValueAnimator.ofFloat(
                            style.getElevation(),
                            style.getFocusedElevation());

                    valueAnimatorStart.addUpdateListener(valueAnimator ->
                            messageCard.setCardElevation((float) valueAnimator.getAnimatedValue()));

                    valueAnimatorStart.start();
                    break;
                // Both release and cancel restore the resting elevation, so an aborted press does
                // not leave the card raised.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ValueAnimator valueAnimatorEnd = ValueAnimator.ofFloat(
                            style.getFocusedElevation(),
                            style.getElevation());

                    valueAnimatorEnd.addUpdateListener(valueAnimator ->
                            messageCard.setCardElevation((float) valueAnimator.getAnimatedValue()));

                    valueAnimatorEnd.start();
                    break;
            }
            return false;
        });
    }

    @Override
    protected void applyCardAlpha(float alpha) {
        progressView.setVisibility(View.GONE);
        messageCard.setAlpha(alpha);
        // Only this state routes card taps to this holder's onClick.
        messageCard.setOnClickListener(this);
    }

    @Override
    protected void setCardAlpha(float alpha) {
        progressView.setVisibility(View.GONE);
        messageCard.setAlpha(alpha);
        messageCard.setOnClickListener(null);
    }

    @Override
    protected void bindChatMessageData(final ChatItem item) {
        messageText.setText(item.getText());
    }

    @Override
    public void bindMessage(ChatMessageData message) {
        messageText.setText(message.getText());
    }

    @Override
    protected void updateCardAlpha(float alpha) {
        // Shows the spinner while the card is dimmed and not clickable.
        progressView.setVisibility(View.VISIBLE);
        messageCard.setAlpha(alpha);
        messageCard.setOnClickListener(null);
    }
}
