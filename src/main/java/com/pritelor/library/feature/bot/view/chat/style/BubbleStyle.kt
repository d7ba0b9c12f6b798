package com.pritelor.library.feature.bot.view.chat.style

/**
 * A bubble can have a specific style assigned to it. The style includes the
 * background color as well as the text attributes
 */
interface BubbleStyle : BubbleTheme {

    /**
     * The background color of the bubble
     */
    val backgroundColor: Int

    /**
     * The text color of the bubble
     */
    val textColor: Int

    /**
     * The text style of the bubble
     */
    val textStyle: Int

    /**
     * The text size of the bubble
     */
    val textSize: Float

}
