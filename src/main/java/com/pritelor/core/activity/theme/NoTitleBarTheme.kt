package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity

import com.selbero.azimov.StyleRes

/**
 * No title bar version
 */
open class NoTitleBarTheme(activity: AppCompatActivity) : BaseTheme(activity) {

    /**
     * Returns the dark theme style id if the use_dark_theme
     * bool is defined and evaluated to true, the light theme
     * style otherwise
     */
    override fun getThemeResId(): Int = if (isDarkTheme) {
        StyleRes.Theme_AzimovTheme_NoTitleBar
    } else {
        StyleRes.Theme_AzimovTheme_Light_NoTitleBar
    }
}
