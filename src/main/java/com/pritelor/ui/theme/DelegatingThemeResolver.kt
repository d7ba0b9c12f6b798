package com.pritelor.ui.theme

import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.annotation.IdRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.domain.Theme
import com.selbero.azimov.content.ResourceLookup

/**
 * Delegating theme who can fall through to a resource id based theme if a theme entry isn't found.
 */
class DelegatingThemeResolver(private val delegate : Theme) : ThemeResolver {

    /**
     * The resource entry name must have at least four underscore-separated parts, taken in order
     * as feature, item, type and the last field. Fewer parts throw IndexOutOfBoundsException, and
     * any parts after the fourth are ignored. For example, "home_header_color_bg" becomes
     * ThemeKey("home", "header", "color", "bg").
     */
    private fun resolveResourceKey(context: Context, @IdRes resId: Int) : ThemeKey {
        val entryName = context.resources.getResourceEntryName(resId)
        val entryParts = entryName.split('_')
        return ThemeKey(entryParts[0], entryParts[1], entryParts[2], entryParts[3])
    }

    /**
     * Retrieve a color from the given resource.
     *
     * @param context The application context
     * @param resId the resource id of the requested color
     */
    override fun getColor(context: Context, @IdRes resId: Int) : Int {
        checkResourceId(resId)
        val key = resolveResourceKey(context, resId)
        // The themed value is taken only when the delegate holds the key; otherwise the framework
        // resource is used unchanged.
        return if (delegate.contains(key)) {
            try {
                // The delegate value must be a String in a format Color.parseColor accepts. A
                // malformed color falls back to the resource, but a non-String value throws
                // ClassCastException.
                Color.parseColor(delegate.get<Any>(key) as String)
            } catch (ex : IllegalArgumentException) {
                context.resources.getColor(resId, context.theme )
            }
        } else context.resources.getColor(resId, context.theme)
    }

    /**
     * Retrieve an integer from the given resource.
     *
     * @param context The application context
     * @param resId the resource id of the requested integer
     */
    override fun getInteger(context: Context, @IntegerRes resId: Int) : Int {
        checkResourceId(resId)
        val key = resolveResourceKey(context, resId)
        // A null themed value falls back to the resource. A non-numeric string throws
        // NumberFormatException, because that case is not caught.
        return if (delegate.contains(key)) {
            (delegate.get(key) as String?)?.toInt()
                    ?: context.resources.getInteger(resId)
        } else context.resources.getInteger(resId)
    }

    /**
     * Retrieve a string from the given resource.
     *
     * @param context The application context
     * @param resId the resource id of the requested string
     */
    override fun getString(context: Context, @StringRes resId: Int) : String {
        checkResourceId(resId)
        val key = resolveResourceKey(context, resId)
        return if (delegate.contains(key)) {
            delegate.get(key) as String?
                    ?: context.resources.getString(resId)
        } else context.resources.getString(resId)
    }

    /**
     * Retrieve an image from the given resource.
     *
     * @param context The application context
     * @param key the [ThemeKey] of the requested image
     * @param fallbackToDrawable if true and no themed drawable exists, will return a the drawable
     * resolve directly from the Android framework.
     */
    override fun getImageTheme(context: Context, key: ThemeKey, fallbackToDrawable: Boolean) : ImageTheme? {
        val altTextKey = ThemeKey(key.feature, key.item, key.type, "alt_text")
        // When the plain key is absent, a themed entry whose last key part is "xxhdpi" is tried as
        // a second choice.
        val rasterKey = ThemeKey(key.feature, key.item, key.type, "xxhdpi")
        return if (delegate.contains(key)) {
            val uri = Uri.parse(delegate.get<Any>(key) as String)
            // The alt text comes from the delegate only. No string resource lookup happens on the
            // themed path, so altText may be null.
            ImageTheme(uri, (delegate.get(altTextKey) as String?))
        } else if (delegate.contains(rasterKey)) {
            val uri =  Uri.parse(delegate.get<Any>(rasterKey) as String)
            ImageTheme(uri, (delegate.get(altTextKey) as String?))
        } else {
            // Resource fallback happens only on request. Without it, a key missing from the theme
            // returns null even if a matching drawable resource exists.
            if (fallbackToDrawable) {
                val themedDrawable = buildResourceUri(context, key, "drawable")
                themedDrawable?.let { uri ->
                    val altTextId = ResourceLookup.getResourceId(
                            "string",
                            altTextKey.toIdentifier()
                    )
                    altTextId.takeIf { it != 0 }
                            ?.let { ImageTheme(uri, getString(context, it)) }
                            ?: ImageTheme(uri)
                }
            } else null
        }
    }

    /**
     * Retrieve an image uri from the given resource.
     *
     * @param context The application context
     * @param key the [ThemeKey] of the requested image
     * @param fallbackToDrawable if true and no themed entry exists, will return the raw resource
     * resolved directly from the Android framework.
     */
    override fun getImageUri(context: Context, key: ThemeKey, fallbackToDrawable: Boolean) : Uri? {
        // Unlike getImageTheme, there is no "xxhdpi" alternative here. Only the exact key is
        // consulted before the optional raw fallback.
        return if (delegate.contains(key)) {
            Uri.parse(delegate.get<Any>(key) as String)
        } else {
            if (fallbackToDrawable) {
                buildResourceUri(context, key, "raw")
            } else null
        }
    }

    /**
     * The type names the resource folder to search, such as "drawable" or "raw". A lookup result
     * of 0 means not found, which gives null.
     */
    private fun buildResourceUri(context: Context, key: ThemeKey, type : String) : Uri? {
        val id = ResourceLookup.getResourceId(type, key.toIdentifier())
        return if (id != 0) {
            Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.packageName)
                    .path(id.toString(10))
                    .build()
        } else null
    }

    private fun checkResourceId(@IdRes resId: Int) {
        if (resId == 0) {
            throw IllegalArgumentException("Invalid Resource ID given.")
        }
    }
}
