/*
 * Sets the activity window's status bar to the theme's status bar color, but only when the
 * use_status_bar_color bool resource is true.
 */
package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity

import app.callback.PairListener

import com.selbero.azimov.BoolRes

open class StatusBarThemer : PairListener<AppCompatActivity, Theme> {
    override fun onEvent(themeable: AppCompatActivity, theme: Theme) {
            if(themeable.resources.getBoolean(BoolRes.use_status_bar_color)) {
                val color = theme.statusBarColor
                // A null theme color leaves the status bar unchanged.
                if (color != null) {
                    val window = themeable.window
                    window.statusBarColor = color
                }
            }
    }
}
