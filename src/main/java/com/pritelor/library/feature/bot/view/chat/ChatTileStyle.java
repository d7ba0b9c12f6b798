/*
 * Each getter returns one raw value, ints for the colors and styles and floats for the sizes and
 * the radius, leaving their meaning to the implementation.
 */
package com.pritelor.library.feature.bot.view.chat;

/**
 * The look of a rich tile of the chat: its background, title and subtitle texts and corners.
 */
public interface ChatTileStyle {

    int getBackgroundColor();

    int getTitleTextStyle();

    float getTitleTextSize();

    int getTitleColor();

    int getSubtitleTextStyle();

    float getSubtitleTextSize();

    int getSubtitleColor();

    /**
     * @return the corner radius in pixels
     */
    float getCornerRadius();
}
