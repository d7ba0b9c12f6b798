package com.pritelor.library.feature.bot.view.chat.style

import android.graphics.drawable.Drawable

/**
 * A [BubbleStyle] for action bubbles
 */
interface ActionBubbleStyle : BubbleStyle {

    /** The icon for the arrow drawable */
    val arrowIcon: Drawable

    /** The elevation of the action bubble card view */
    val elevation: Float

    /** The elevation of the action bubble card view when focused */
    val focusedElevation: Float
}
