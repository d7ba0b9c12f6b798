/*
 * Each getter takes a context and a resource id and returns the value to use, which may be the
 * theme's in place of the resource's own; the image lookups give null when nothing matches, so
 * callers must handle null.
 */
package com.pritelor.ui.theme

import android.content.Context
import android.net.Uri
import com.pritelor.ui.theming.data.model.ThemeKey

/**
 * Resolves the themed value of a color, integer or string resource, and the themed image of a
 * theme key.
 */
interface ThemeResolver {
    fun getColor(context: Context, resId: Int): Int

    fun getInteger(context: Context, resId: Int): Int

    fun getString(context: Context, resId: Int): String

    /**
     * The image's address, or null when the theme has none; with [fallbackToDrawable] a drawable
     * resource of the key's name may stand in.
     */
    fun getImageUri(context: Context, key: ThemeKey, fallbackToDrawable: Boolean): Uri?

    fun getImageTheme(context: Context, key: ThemeKey, fallbackToDrawable: Boolean): ImageTheme?
}
