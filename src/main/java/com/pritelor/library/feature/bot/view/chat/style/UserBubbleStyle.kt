package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import com.selbero.azimov.content.ThemeResources
import app.resources.ChatMessage
import app.resources.ResourceColors
import app.resources.ResourceDimens

/**
 * A style for the bubbles originating from the user
 *
 * @param [theme] the theme with the base theme definitions for chat bubbles
 * @param [context] a context for loading the resources
 */
class UserBubbleStyle(
    private val theme: BubbleTheme,
    private val context: Context
) : BubbleStyle, BubbleTheme by theme {

    /**
     * User bubbles change only colors and text attributes; shape, padding and opacities are shared
     * with other bubbles through the delegated theme.
     */
    override val backgroundColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_user_bg
        )

    override val textColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_user_textColor
        )

    override val textStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_bubble_user_textStyle",
            ChatMessage.chat_bubble_user_textStyle
        )

    /**
     * Uses the user-specific key so user text can be sized apart from bot bubbles.
     */
    override val textSize: Float
        get() = ThemeResources.getDimension(
            "chat_bubble_user_textSize",
            ResourceDimens.chat_bubble_user_textSize
        )

}
