/*
 * Card that puts the style's arrow icon at the right of the message text. It remembers the uri
 * from a ChatUriItem and, when tapped, passes the tagged message together with that uri to a link
 * listener.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.pritelor.library.feature.bot.view.chat.style.ActionBubbleStyle;
import com.selbero.azimov.util.AppUtils;

/**
 * Card holding a uri that is passed to the link listener on click.
 */
@Deprecated
class ChatImageViewHolder extends ChatCardViewHolder {

    private Uri imageUri;
    private ChatMessageAdapter.OnLinkClickListener uriListener;

    ChatImageViewHolder(View view, ActionBubbleStyle style) {
        super(view, style);

        final Drawable[] textDrawables = messageText.getCompoundDrawables();
        final int iconSize = AppUtils.dipToPx(24);
        final Drawable arrowIcon = style.getArrowIcon();

        // setCompoundDrawables uses the drawable's own bounds, so the icon is first sized to a 24
        // dp square converted to pixels. A null icon simply leaves the right slot empty.
        if (arrowIcon != null) {
            arrowIcon.setBounds(0, 0, iconSize, iconSize);
        }

        // Slots 0, 1 and 3 are carried over, so only the right-hand drawable changes.
        messageText.setCompoundDrawables(
                textDrawables[0],
                textDrawables[1],
                arrowIcon,
                textDrawables[3]);
    }

    @Override
    public void onClick(View v) {
        if (uriListener != null) {
            final Object tag = contentLayout.getTag();

            // No callback happens until a uri has been stored.
            if (tag instanceof ChatMessageData && imageUri != null) {
                uriListener.onLinkClick((ChatMessageData) tag, imageUri);
            }
        }
    }

    @Override
    protected void bindChatMessageData(ChatItem item) {
        super.bindChatMessageData(item);
        // Only a ChatUriItem changes the stored uri.
        if (item instanceof ChatUriItem) {
            this.imageUri = ((ChatUriItem) item).getUri();
        }
    }

    void setUriListener(ChatMessageAdapter.OnLinkClickListener listener) {
        this.uriListener = listener;
    }
}
