package com.pritelor.library.feature.bot.view.chat.style

/**
 * Theme definition for the attributes needed by suggestions chips
 */
interface SuggestionChipStyle {

    /**
     * The background color of the bubble
     */
    val backgroundColor: Int

    /** Corner radius for all suggestion chips */
    val cornerRadius: Float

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

    /**
     * The border color of the bubble
     */
    val borderColor: Int

    /**
     * The border width of the bubble
     */
    val borderWidth: Int

    /** The elevation for the chip card view */
    val elevation: Float

    /** The elevation for the chip card view when focused */
    val focusedElevation: Float

}
