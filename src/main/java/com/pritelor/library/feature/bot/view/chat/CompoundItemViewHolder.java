/*
 * Shows one compound item as a styled card with title, subtitle and picture. Styling from
 * ChatTileStyle is applied once in the constructor and bind only sets content, so recycled holders
 * keep their styling. Every view is looked up and null-checked, so a layout may leave out any of
 * them.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.resources.SimpleChatMessage;
import com.pritelor.library.feature.bot.view.chat.style.ChatTileStyle;

import com.selbero.azimov.util.ImageRequest;
import com.selbero.azimov.view.ResizableImageView;

public class CompoundItemViewHolder extends BaseCompoundItemViewHolder {

    private final TextView titleView;
    private final TextView subtitleView;
    private final ResizableImageView pictureView;

    public CompoundItemViewHolder(View itemView, ChatTileStyle style) {
        super(itemView);

        CardView cardView = itemView.findViewById(SimpleChatMessage.cv_compound_item);
        titleView = itemView.findViewById(SimpleChatMessage.tv_title);
        subtitleView = itemView.findViewById(SimpleChatMessage.tv_subtitle);
        pictureView = itemView.findViewById(SimpleChatMessage.riv_picture);

        // Card colour and corner radius come from the style only when the layout has a card.
        if (cardView != null) {
            cardView.setCardBackgroundColor(style.getBackgroundColor());
            cardView.setRadius(style.getCornerRadius());
        }

        if (titleView != null) {
            titleView.setTextColor(style.getTitleTextColor());
            titleView.setTextSize(style.getTitleTextSize());
            // Reusing the current typeface keeps the font family and changes only its style, such
            // as bold.
            Typeface typeface = titleView.getTypeface();
            titleView.setTypeface(typeface, style.getTitleTextStyle());
        }

        if (subtitleView != null) {
            subtitleView.setTextColor(style.getDescriptionTextColor());
            subtitleView.setTextSize(style.getDescriptionTextSize());
            Typeface typeface = subtitleView.getTypeface();
            subtitleView.setTypeface(typeface, style.getDescriptionTextStyle());
        }
    }

    @Override
    public void bind(CompoundItem item) {
        if (titleView != null) {
            titleView.setText(item.getTitle());
        }

        if (subtitleView != null) {
            subtitleView.setText(item.getSubtitle());
        }

        if (pictureView != null) {
            Uri imageUri = item.getImageUri();
            // A missing image URI passes a null URL to the request, which still gets the item's
            // placeholder resource.
            String imageUrl = imageUri != null ? imageUri.toString() : null;
            ImageRequest request = ImageRequest.fromUrl(pictureView, imageUrl);
            request.setPlaceholder(item.getPlaceholderResId());
            request.load();
        }
    }
}
