/*
 * Reads every tile-specific color, text size, text style, image height and action icon from
 * ThemeResources or the context's resources. The BubbleTheme members, cornerRadius included, are
 * forwarded to the wrapped theme. Each property is a getter evaluated on every access, so a caller
 * always gets the current theme value but pays for a fresh lookup each time. The tile reads its
 * own tileCornerRadius key, which is separate from the bubble corner radius that comes through the
 * delegate.
 */
package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import android.graphics.drawable.Drawable
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.util.AppUtils
import app.resources.ChatMessage
import app.resources.ResourceColors
import app.resources.ResourceDimens
import app.resources.ResourceDrawables

/**
 * Default implementation of the [ChatTileStyle] to style the tiles
 * from the resources and the [ThemeResources]
 *
 * @param [theme] the base theme definition attributes
 * @param [context] a context for loading the resources
 */
class DefaultChatTileStyle(
    private val theme: BubbleTheme,
    private val context: Context
) : ChatTileStyle, BubbleTheme by theme {

    /**
     * ChatTileStyle declares its own backgroundColor, apart from BubbleStyle's, and this reads the
     * tile color resource.
     */
    override val backgroundColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_tile_bg
        )

    override val titleTextColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_tile_title_textColor
        )

    override val descriptionTextSize: Float
        get() = ThemeResources.getDimension(
            "chat_tile_description_textSize",
            ResourceDimens.chat_tile_description_textSize
        )

    override val actionTextStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_tile_action_textStyle",
            ChatMessage.chat_tile_action_textStyle
        )

    /**
     * getDimensionPixelSize returns whole pixels: it rounds the dimension and keeps any non-zero
     * size at least one pixel, which fits an Int height.
     */
    override val imageHeight: Int
        get() = context.resources.getDimensionPixelSize(
            ResourceDimens.chat_tile_image_height
        )

    override val dividerColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_tile_divider_color
        )

    override val actionIcon: Drawable
        get() {
            // Builds a new tinted drawable on each read. The tint is actionTextColor, so the arrow
            // matches the action text rather than the title or the description.
            return ThemeResources.DrawableBuilder
                .ofResource(ResourceDrawables.arrow_right)
                .apply { withTint(actionTextColor) }
                .build()
        }

    override val titleTextStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_tile_title_textStyle",
            ChatMessage.chat_tile_title_textStyle
        )

    override val descriptionTextColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_tile_description_textColor
        )

    override val actionTextSize: Float
        get() = ThemeResources.getDimension(
            "chat_tile_action_textSize",
            ResourceDimens.chat_tile_action_textSize
        )

    override val descriptionTextStyle: Int
        get() = ThemeResources.getIntegerOrDefault(
            "chat_tile_description_textStyle",
            ChatMessage.chat_tile_description_textStyle
        )

    override val titleTextSize: Float
        get() = ThemeResources.getDimension(
            "chat_tile_title_textSize",
            ResourceDimens.chat_tile_title_textSize
        )

    override val actionTextColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_tile_action_textColor
        )

    /**
     * Follows the same pattern as the bubble radius: an integer from the chat_tile_corner_radius
     * key or its ChatMessage value goes through AppUtils.dipToPx and is then widened to Float.
     */
    override val tileCornerRadius: Float
        get() = AppUtils.dipToPx(
            ThemeResources.getIntegerOrDefault(
                "chat_tile_corner_radius",
                ChatMessage.chat_tile_corner_radius
            )
        ).toFloat()

}
