package com.pritelor.library.feature.bot.view.chat.style

import android.graphics.drawable.Drawable

/**
 * A [BubbleTheme] for the chat tile elements
 */
interface ChatTileStyle : BubbleTheme {

    /**
     * The background color of the bubble
     */
    val backgroundColor: Int

    /**
     * The text color of the title in the tile
     */
    val titleTextColor: Int

    /**
     * The text size of the description in the tile
     */
    val descriptionTextSize: Float

    /**
     * The text style of the action in the tile
     */
    val actionTextStyle: Int

    /**
     * Height of the image in the tile
     */
    val imageHeight: Int

    /** Color of the divider lines/color in the tile */
    val dividerColor: Int

    /** The icon for the arrow drawable */
    val actionIcon: Drawable

    /**
     * The text style of the title in the tile
     */
    val titleTextStyle: Int

    /** Color for the description text */
    val descriptionTextColor: Int

    /** Size of the action text to be shown */
    val actionTextSize: Float

    /** Style of the description text to be shown */
    val descriptionTextStyle: Int

    /** Size of the title text to be shown */
    val titleTextSize: Float

    /** Color for the action text to be shown */
    val actionTextColor: Int

    /** The corner radius of a tile */
    val tileCornerRadius: Float
}
