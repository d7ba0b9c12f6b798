package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import com.selbero.azimov.content.ThemeResources
import app.resources.ChatMessage
import app.resources.ResourceColors
import app.resources.ResourceDimens

/**
 * Default implementation of the bubble style using [ThemeResources] for
 * getting the values
 *
 * @param [theme] the theme with the base theme definitions for chat bubbles
 * @param [context] a context for loading the resources
 */
class DefaultBubbleStyle(
    private val theme: BubbleTheme,
    private val context: Context
) : BubbleStyle, BubbleTheme by theme {

    /**
     * Only color and text attributes are defined here; corner radius, padding and opacities all
     * come from the delegated theme.
     */
    override val backgroundColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_bg
        )

    override val textColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_textColor
        )

    override val textStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_bubble_textStyle",
            ChatMessage.chat_bubble_textStyle
        )

    /**
     * Text size is resolved through ThemeResources under its own key, with the dimension resource
     * as the fallback.
     */
    override val textSize: Float
        get() = ThemeResources.getDimension(
            "chat_bubble_textSize",
            ResourceDimens.chat_bubble_textSize
        )
}
