package com.pritelor.library.feature.bot.view.chat.style

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Theme definition for all the base attributes that need to have in chat bubbles
 */
interface BubbleTheme {

    /**
     * Load the background, usually a ripple foreground for the bubbles
     *
     * @param context the context to load resources
     */
    fun loadBackground(context: Context): Drawable?

    /** Corner radius of the bubble */
    val cornerRadius: Float

    /** The alpha transparency of bubbles that are sending/pending */
    val pendingOpacity: Float

    /** The alpha transparency of bubbles that failed to be sent */
    val errorOpacity: Float

    /** Error text color */
    val errorTextColor: Int

    /** Text padding */
    val padding: Int
}
