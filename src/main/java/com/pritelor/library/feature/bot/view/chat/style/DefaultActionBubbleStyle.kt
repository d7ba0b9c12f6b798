/*
 * Supplies the colors, text attributes, arrow icon and elevations for action bubbles, and forwards
 * every BubbleTheme member except cornerRadius to the wrapped theme. Each value is a getter, so it
 * is read again from ThemeResources or the Android resources on every access and nothing is
 * cached. The arrow icon is tinted with textColor, so it follows the same color resource as the
 * bubble's text.
 */
package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.util.AppUtils
import app.resources.ChatMessage
import app.resources.ResourceColors
import app.resources.ResourceDimens
import app.resources.ResourceDrawables

/**
 * Default implementation of the [ActionBubbleStyle]
 *
 * @param [theme] the theme with the base theme definitions for chat bubbles
 * @param [context] a context for loading the styles
 * @param [resources] the application resources
 */
class DefaultActionBubbleStyle(
    private val theme: BubbleTheme,
    private val context: Context,
    private val resources: Resources = context.resources
) : ActionBubbleStyle, BubbleTheme by theme {

    override val backgroundColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_actionable_bg
        )

    /**
     * Overrides the delegated radius but reads the same key and ChatMessage value as
     * DefaultBubbleTheme. The integer result goes through AppUtils.dipToPx and is then widened to
     * Float.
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
            ResourceColors.chat_bubble_actionable_textColor
        )

    override val textStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_bubble_actionable_textStyle",
            ChatMessage.chat_bubble_actionable_textStyle
        )

    override val textSize: Float
        get() = ThemeResources.getDimension(
            "chat_bubble_actionable_textSize",
            ResourceDimens.chat_bubble_actionable_textSize
        )

    override val arrowIcon: Drawable
        get() {
            // Builds a fresh drawable on each read. apply keeps the builder as the receiver, so
            // build runs on that builder whatever withTint returns.
            return ThemeResources.DrawableBuilder
                .ofResource(ResourceDrawables.arrow_right)
                .apply { withTint(textColor) }
                .build()
        }

    /**
     * Both elevations bypass ThemeResources and come straight from resources. That defaults to
     * context.resources but can be passed in separately.
     */
    override val elevation: Float
        get() = resources.getDimension(
            ResourceDimens.chat_bubble_action_elevation
        )

    override val focusedElevation: Float
        get() = resources.getDimension(
            ResourceDimens.chat_bubble_action_elevation_focused
        )
}
