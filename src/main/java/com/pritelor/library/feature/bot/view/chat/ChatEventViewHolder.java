package com.pritelor.library.feature.bot.view.chat;

import android.view.View;
import android.widget.TextView;

import app.resources.IdRes;

public class ChatEventViewHolder extends CompoundItemViewHolder {

    private final TextView timeView;
    private final TextView dateView;
    private final TextView locationView;

    /**
     * Date, time and location all take the subtitle look from the style; any missing view is
     * skipped.
     */
    public ChatEventViewHolder(final View view, final ChatTileStyle style) {
        super(view, style);

        this.dateView = view.findViewById(IdRes.tv_date);
        this.timeView = view.findViewById(IdRes.tv_time);
        this.locationView = view.findViewById(IdRes.tv_location);

        if (timeView != null) {
            timeView.setTextColor(style.getSubtitleColor());
            timeView.setTextSize(style.getSubtitleTextSize());
            timeView.setTypeface(timeView.getTypeface(), style.getSubtitleTextStyle());
        }
        if (dateView != null) {
            dateView.setTextColor(style.getSubtitleColor());
            dateView.setTextSize(style.getSubtitleTextSize());
            dateView.setTypeface(dateView.getTypeface(), style.getSubtitleTextStyle());
        }
        if (locationView != null) {
            locationView.setTextColor(style.getSubtitleColor());
            locationView.setTextSize(style.getSubtitleTextSize());
            locationView.setTypeface(locationView.getTypeface(), style.getSubtitleTextStyle());
        }
    }

    @Override
    public void bind(final CompoundItem item) {
        super.bind(item);

        // Other item types get only the base binding and leave the extra fields unchanged.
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
