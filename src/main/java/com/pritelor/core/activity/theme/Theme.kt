package com.pritelor.core.activity.theme

import android.graphics.drawable.Drawable

/**
 * The look of an activity that the themers apply: its theme style, the action bar's background
 * and title text, and the status bar colour (null keeps the window's own).
 */
abstract class Theme {
    /** The action bar background. */
    abstract val background: Drawable

    /** The colour of the action bar title. */
    abstract val textColor: Int

    /** The text style (android.graphics.Typeface style) of the action bar title. */
    abstract val textStyle: Int

    /** The status bar colour, or null to leave the status bar as it is. */
    abstract val statusBarColor: Int?

    /** The style resource set on the activity. */
    abstract fun getThemeResId(): Int
}
