/*
 * Holder for compound items that also fills optional date, time and location text views. All three
 * views share the description colour, size and style from ChatTileStyle. bind runs the base
 * binding first, then sets the three texts only when the item is a ChatEventMessage.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.view.View;
import android.widget.TextView;

import app.resources.IdRes;
import com.pritelor.library.feature.bot.view.chat.style.ChatTileStyle;

public class ChatEventViewHolder extends CompoundItemViewHolder {

    private final TextView timeView;
    private final TextView dateView;
    private final TextView locationView;

    public ChatEventViewHolder(final View view, final ChatTileStyle style) {
        super(view, style);

        this.dateView = view.findViewById(IdRes.tv_date);
        this.timeView = view.findViewById(IdRes.tv_time);
        this.locationView = view.findViewById(IdRes.tv_location);

        // Each view may be absent from the layout, so each one is styled only when it is present.
        if (timeView != null) {
            timeView.setTextColor(style.getDescriptionTextColor());
            timeView.setTextSize(style.getDescriptionTextSize());
            // Keeps the view's current typeface and applies only the style flags from the tile
            // style.
            timeView.setTypeface(timeView.getTypeface(), style.getDescriptionTextStyle());
        }
        if (dateView != null) {
            dateView.setTextColor(style.getDescriptionTextColor());
            dateView.setTextSize(style.getDescriptionTextSize());
            dateView.setTypeface(dateView.getTypeface(), style.getDescriptionTextStyle());
        }
        if (locationView != null) {
            locationView.setTextColor(style.getDescriptionTextColor());
            locationView.setTextSize(style.getDescriptionTextSize());
            locationView.setTypeface(locationView.getTypeface(), style.getDescriptionTextStyle());
        }
    }

    @Override
    public void bind(final CompoundItem item) {
        super.bind(item);

        // For any other CompoundItem, these three views are left untouched.
        if (item instanceof ChatEventMessage) {
            final ChatEventMessage msg = (ChatEventMessage) item;

            if (this.dateView != null) {
                this.dateView.setText(msg.getDate());
            }

            if (this.timeView != null) {
                this.timeView.setText(msg.getTime());
            }

            if (this.locationView != null) {
                this.locationView.setText(msg.getLocation());
            }
        }
    }
}
