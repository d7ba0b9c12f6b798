/*
 * Shared base for chat bubble holders: it finds the content, thumbnail and retry views, clamps the
 * theme opacities, and maps a message state to one of three hooks that subclasses override to
 * style the bubble. ChatMessageAdapter binds a message by calling bindMessage, then
 * applyStateAlpha, then bindMessageSource, whose stream goes on calling bindChatMessageData on the
 * main thread with each later item.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.SimpleChatMessage;

import com.pritelor.library.feature.bot.view.chat.style.BubbleTheme;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.util.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    private final float pendingOpacity;
    private final float errorOpacity;

    final TextView retryView;
    final RoundedImageView thumbView;
    final RelativeLayout contentLayout;

    private Disposable disposable;

    BaseMessageViewHolder(View itemView, BubbleTheme theme) {
        super(itemView);
        contentLayout = itemView.findViewById(SimpleChatMessage.rl_message_content);
        thumbView = itemView.findViewById(SimpleChatMessage.riv_thumb);
        retryView = itemView.findViewById(SimpleChatMessage.tv_retry);

        float pending = theme.getPendingOpacity();
        // Negative theme values are clamped to zero, e.g. -0.5 becomes 0; values above 1 pass
        // through unchanged.
        pendingOpacity = pending < 0 ? 0 : pending;
        float error = theme.getErrorOpacity();
        errorOpacity = (error < 0) ? (0) : (error);
        retryView.setTextColor(theme.getErrorTextColor());
    }

    protected void applyCardAlpha(float cardAlpha) {
        retryView.setVisibility(View.GONE);
    }

    protected void bindChatMessageData(ChatItem item) {
        applyStateAlpha(item.getState());
    }

    void bindMessageSource(Flowable<ChatItem> items) {
        // The previous subscription is disposed first so a recycled holder stops receiving updates
        // for its old message; a null source leaves the holder with no subscription at all.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (items != null) {
            disposable = items.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::bindChatMessageData, e -> Logger.log("SimpleChatMessageVH", e.toString()));
        }
    }

    abstract public void bindMessage(ChatMessageData messageData);

    protected void setCardAlpha(float cardAlpha) {
        retryView.setVisibility(View.GONE);
    }

    /**
     * State 1 shows the retry view via updateCardAlpha with the error opacity, 0 hides it via
     * setCardAlpha with the pending opacity, and any other value hides it via applyCardAlpha at
     * full opacity. The base hooks ignore the alpha they are given.
     */
    void applyStateAlpha(int messageState) {
        switch (messageState) {
            case 1:
                updateCardAlpha(errorOpacity);
                break;
            case 0:
                setCardAlpha(pendingOpacity);
                break;
            default:
                applyCardAlpha(1f);
                break;
        }
    }

    protected void updateCardAlpha(float cardAlpha) {
        retryView.setVisibility(View.VISIBLE);
    }
}
