/*
 * Supplies NavActivity's toolbar background, text and status bar colours from the two colour
 * resource ids passed in, extending NoTitleBarTheme. Each getter recomputes its value on every
 * access.
 */
package com.pritelor.core.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.pritelor.core.activity.theme.NoTitleBarTheme
import com.selbero.azimov.content.ThemeResources

class NavActivityTheme(
    activity: NavActivity,
    private val toolbarColor: Int,
    private val toolbarTextColor: Int,
    val showToolbar: Boolean
) : NoTitleBarTheme(activity) {

    override val background: Drawable
        get() = ColorDrawable(ContextCompat.getColor(context, toolbarColor))

    override val textColor: Int
        get() {
            val color = ThemeResources.getCachedColor(context, ThemeResources.getResourceName(toolbarTextColor), false)
            // A colour cached under the resource's name takes precedence; otherwise the resource's
            // own colour is used.
            return color ?: ContextCompat.getColor(context, toolbarTextColor)
        }

    override val statusBarColor: Int?
        get() {
            // Null when no colour is cached under the toolbar colour resource's name.
            return ThemeResources.getCachedColor(context, ThemeResources.getResourceName(toolbarColor), false)
        }

}
