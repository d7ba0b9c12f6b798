/*
 * Provides the shared bubble attributes that the other default styles take in and delegate to: a
 * selectable background from a context theme, the corner radius, the pending and error opacities,
 * the error text color and the padding. Every member except padding is a getter, so it is
 * evaluated again on each read.
 */
package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import android.graphics.drawable.Drawable
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.util.AppUtils
import app.resources.ChatMessage
import app.resources.ResourceAttrs
import app.resources.ResourceColors
import app.resources.ResourceDimens

/**
 * Default implementation for the base chat theme using data from the
 * [ThemeResources]
 *
 * @param [context] a context for loading the theme resources
 */
class DefaultBubbleTheme(private val context: Context) : BubbleTheme {

    /**
     * Uses the passed context, not the stored one, so the background follows that context's theme.
     * When that theme defines no selectableItemBackground, hasValue(0) is false and null is
     * returned.
     */
    override fun loadBackground(context: Context): Drawable? {
        val array = context.obtainStyledAttributes(intArrayOf(ResourceAttrs.selectableItemBackground))
        val drawable = if (array.hasValue(0)) array.getDrawable(0) else null
        // The drawable is fetched before recycle because a recycled TypedArray must not be read
        // again.
        array.recycle()
        return drawable
    }

    override val cornerRadius: Float
        get() = AppUtils.dipToPx(
            ThemeResources.getIntegerOrDefault(
                "chat_bubble_corner_radius",
                ChatMessage.chat_bubble_corner_radius
            )
        ).toFloat()

    override val pendingOpacity: Float
        get() = ThemeResources.getFloat(
            "chat_bubble_pending_opacity",
            ResourceDimens.chat_bubble_pending_opacity
        )

    override val errorOpacity: Float
        get() = ThemeResources.getFloat(
            "chat_bubble_error_opacity",
            ResourceDimens.chat_bubble_error_opacity
        )

    override val errorTextColor: Int
        get() = ThemeResources.getColor(
            context,
            ResourceColors.chat_bubble_error_textColor
        )

    /**
     * Unlike the other members, this is computed once, at construction, and then kept.
     */
    override val padding: Int = AppUtils.dipToPx(16)

}
