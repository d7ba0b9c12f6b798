/*
 * Reads every rich tile style value once in the constructor and exposes the values through the
 * ChatTileStyle getters. Colours are resolved through the context. Text sizes, text styles and the
 * corner radius are looked up by name in the theme resources, with bundled resource values as
 * defaults.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.content.Context;

import app.resources.ChatMessage;
import app.resources.ColorRes;
import app.resources.ResourceIds;

import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.AppUtils;

/**
 * Provides a style definition for rich tiles
 */
public class ChatRichTileStyle implements ChatTileStyle {

    private final int backgroundColor;

    private final int titleTextStyle;
    private final int titleColor;
    private final float titleTextSize;

    private final int subtitleTextStyle;
    private final int subtitleColor;
    private final float subtitleTextSize;

    private final int cornerRadius;

    /**
     * Any Context works; it is used only to resolve the colours.
     */
    public ChatRichTileStyle(final Context activity) {
        ThemeResources.getString("chat_rich_tile_image_ratio");
        backgroundColor = ThemeResources.getColor(activity, ColorRes.chat_rich_tile_bg);

        titleColor = ThemeResources.getColor(activity, ColorRes.chat_rich_tile_title_textColor);
        titleTextSize = ThemeResources.getDimension("chat_rich_tile_title_textSize", ChatMessage.chat_rich_tile_title_textSize);
        titleTextStyle = ThemeResources.getIntegerOrDefault("chat_rich_tile_title_textStyle", ResourceIds.chat_rich_tile_title_textStyle);

        subtitleColor = ThemeResources.getColor(activity, ColorRes.chat_rich_tile_subtitle_textColor);
        subtitleTextSize = ThemeResources.getDimension("chat_rich_tile_subtitle_textSize", ChatMessage.chat_rich_tile_subtitle_textSize);
        subtitleTextStyle = ThemeResources.getIntegerOrDefault("chat_rich_tile_subtitle_textStyle", ResourceIds.chat_rich_tile_subtitle_textStyle);

        // The integer is passed through AppUtils.dipToPx before being stored, so the getter
        // returns the converted value.
        cornerRadius = AppUtils.dipToPx(ThemeResources.getIntegerOrDefault("chat_rich_tile_corner_radius", ResourceIds.chat_rich_tile_corner_radius));
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getTitleTextStyle() {
        return titleTextStyle;
    }

    @Override
    public float getTitleTextSize() {
        return titleTextSize;
    }

    @Override
    public int getTitleColor() {
        return titleColor;
    }

    @Override
    public int getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    @Override
    public float getSubtitleTextSize() {
        return subtitleTextSize;
    }

    @Override
    public int getSubtitleColor() {
        return subtitleColor;
    }

    @Override
    public float getCornerRadius() {
        // The stored int is widened to float, so the result never has a fractional part.
        return cornerRadius;
    }
}
