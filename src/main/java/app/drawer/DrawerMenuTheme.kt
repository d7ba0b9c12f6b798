/*
 * Reads the drawer row styling from theme resources when constructed; each value has a fallback,
 * and a subclass can override any of them.
 */
package app.drawer

import android.content.Context
import android.graphics.Color
import com.selbero.azimov.content.ThemeResources

/**
 * The look of the drawer rows, read from the theme: whether titles are upper case, their colour
 * and their text size (sp).
 */
open class DrawerMenuTheme(context: Context) {

    open val allCaps: Boolean = ThemeResources.getBoolean("menudrawer_textUppercase", false)

    /**
     * A null from the cached lookup falls back to black.
     */
    open val textColor: Int =
        ThemeResources.getCachedColor(context, "menudrawer_textColor", true) ?: Color.BLACK

    open val textSize: Float = ThemeResources.getFloatOrDefault("menudrawer_textSize", 16f)
}
