package com.pritelor.core.activity.theme

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.selbero.azimov.BoolRes
import com.selbero.azimov.ColorRes
import com.selbero.azimov.DrawableRes
import com.selbero.azimov.IntegerRes
import com.selbero.azimov.StyleRes
import com.selbero.azimov.content.ThemeResources

/**
 * The default theme implementation that gets it's
 * theme properties from the values defined in the resources
 */
open class BaseTheme(protected val context: Context) : Theme() {
    /**
     * Uses the bool value use_dark_theme
     * to determine if a dark or light theme
     * should be used.
     */
    private val darkTheme = context.resources.getBoolean(BoolRes.use_dark_theme)

    /**
     * Read once from resources at construction; later resource changes are not seen.
     */
    protected val isDarkTheme: Boolean
        get() = darkTheme

    /**
     * Inflates the drawable with name actionbar_bg
     * or returns a color based on actionbar_bg
     */
    override val background: Drawable
        get() = ThemeResources.getDrawableByName(ThemeResources.getResourceName(DrawableRes.actionbar_bg), false)
            ?: ColorDrawable(androidx.core.content.ContextCompat.getColor(context, ColorRes.actionbar_bg))

    /**
     * Inflates the color with name actionbar_textColor
     */
    override val textColor: Int
        get() = ThemeResources.getCachedColor(context, ThemeResources.getResourceName(ColorRes.actionbar_textColor), false)
                ?: androidx.core.content.ContextCompat.getColor(context, ColorRes.actionbar_textColor)

    /**
     * Returns the int value of actionbar_textStyle
     */
    override val textStyle: Int
        get() = context.resources.getInteger(IntegerRes.actionbar_textStyle)

    /**
     * Inflates the color with name statusBar
     */
    override val statusBarColor: Int?
        get() = ThemeResources.getCachedColor(context, ThemeResources.getResourceName(ColorRes.statusBar), false)

    /**
     * Returns the dark theme style id if the use_dark_theme
     * bool is defined and evaluated to true, the light theme
     * style otherwise
     */
    override fun getThemeResId(): Int = if (darkTheme) {
        // Style ids must stay paired with their no-title-bar counterparts in the subclass.
        StyleRes.Theme_AzimovTheme
    } else {
        StyleRes.Theme_AzimovTheme_Light
    }
}
