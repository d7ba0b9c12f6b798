/*
 * Supplies the suggestion-chip colors, text attributes, border and elevations. Unlike the bubble
 * styles, it implements only SuggestionChipStyle and wraps no BubbleTheme, so every value is read
 * here. Each property is a getter that looks its value up again on every access.
 */
package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import android.content.res.Resources
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.util.AppUtils
import app.resources.ChatMessage
import app.resources.ResourceColors
import app.resources.ResourceDimens

/**
 * Default implementation of the [SuggestionChipStyle] styling the chips
 * using the [ThemeResources]
 *
 * @param [context] a context for loading the styles
 * @param [resources] the application resources
 */
class DefaultSuggestionChipStyle(
    private val context: Context,
    private val resources: Resources = context.resources
) : SuggestionChipStyle {

    override val backgroundColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_suggestion_chip_bg
        )

    /**
     * Reads the same chat_bubble_corner_radius key and ChatMessage value as DefaultBubbleTheme, so
     * chips get the same radius as bubbles styled through that theme.
     */
    override val cornerRadius: Float
        get() = AppUtils.dipToPx(
            ThemeResources.getIntegerOrDefault(
                "chat_bubble_corner_radius",
                ChatMessage.chat_bubble_corner_radius
            )
        ).toFloat()

    override val textColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_suggestion_chip_textColor
        )

    override val textStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_bubble_suggestion_chip_textStyle",
            ChatMessage.chat_bubble_suggestion_chip_textStyle
        )

    override val textSize: Float
        get() = ThemeResources.getDimension(
            "chat_bubble_suggestion_chip_textSize",
            ResourceDimens.chat_bubble_suggestion_chip_textSize
        )

    override val borderColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_suggestion_chip_border
        )

    /**
     * Stays an Int after AppUtils.dipToPx, unlike cornerRadius, which widens the same kind of
     * result to Float.
     */
    override val borderWidth: Int
        get() = AppUtils.dipToPx(
            ThemeResources.getIntegerOrDefault(
                "chat_bubble_suggestion_chip_border_width",
                ChatMessage.chat_bubble_suggestion_chip_border_width
            )
        )

    /**
     * Both elevations bypass ThemeResources and come from resources. That defaults to
     * context.resources but can be passed in separately.
     */
    override val elevation: Float
        get() = resources.getDimension(
            ResourceDimens.chat_bubble_suggestion_chip_elevation
        )

    override val focusedElevation: Float
        get() = resources.getDimension(
            ResourceDimens.chat_bubble_suggestion_chip_elevation_focused
        )
}
