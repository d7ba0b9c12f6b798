package com.pritelor.ui.theme

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import com.pritelor.ui.theming.data.model.ThemeKey
import com.selbero.azimov.content.ResourceLookup

/**
 * Resource API based theme resolver to provide backwards compatibility  bridge.
 */
class ResourceThemeResolver : ThemeResolver {

    /**
     * Retrieve a color from the given resource.
     *
     * @param context The application context
     * @param resId the resource id of the requested color
     */
    override fun getColor(context: Context, @ColorRes resId: Int) : Int {
        // A zero id is rejected here so the caller gets an IllegalArgumentException before any
        // lookup on the resources.
        checkResourceId(resId)
        // Passing the context theme lets theme-dependent color state resolve against the current
        // activity or application theme.
        return context.resources.getColor(resId, context.theme)
    }

    /**
     * Retrieve an integer from the given resource.
     *
     * @param context The application context
     * @param resId the resource id of the requested integer
     */
    override fun getInteger(context: Context, @IntegerRes resId: Int) : Int {
        checkResourceId(resId)
        return context.resources.getInteger(resId)
    }
    /**
     * Retrieve a string from the given resource.
     *
     * @param context The application context
     * @param resId the resource id of the requested string
     */
    override fun getString(context: Context, @StringRes resId: Int) : String {
        checkResourceId(resId)
        return context.resources.getString(resId)
    }
    /**
     * Retrieve an image uri from the given resource key.
     *
     * @param context The application context
     * @param key the [ThemeKey] of the requested image
     * @param fallbackToDrawable not used by this resolver
     */
    override fun getImageUri(context: Context, key: ThemeKey, fallbackToDrawable: Boolean) : Uri? {
        // ResourceLookup returns 0 when no raw resource matches the key identifier, and that case
        // maps to a null uri.
        val id = ResourceLookup.getResourceId("raw", key.toIdentifier())
        return if (id != 0) {
            Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.packageName)
                    .path(id.toString(10))
                    .build()
        } else null
    }

    /**
     * Retrieve an image from the given resource.
     *
     * @param context The application context
     * @param key the [ThemeKey] of the requested image
     * @param fallbackToDrawable not used by this resolver
     */
    override fun getImageTheme(context: Context, key: ThemeKey, fallbackToDrawable: Boolean) : ImageTheme? {
        // Alt text lives in a string resource whose key differs from the image key only in its
        // last part, "alt_text".
        val altTextKey = ThemeKey(key.feature, key.item, key.type, "alt_text")
        val themedDrawable = ResourceLookup.getResourceId("drawable", key.toIdentifier())
        val altTextId = ResourceLookup.getResourceId("string", altTextKey.toIdentifier())
        return if (themedDrawable != 0) {
            val uri =  Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.packageName)
                    .path(themedDrawable.toString(10))
                    .build()
            // A missing alt text string still yields an image, just with a null altText.
            altTextId.takeIf { it != 0 }
                    ?.let { ImageTheme(uri, getString(context, it)) }
                    ?: ImageTheme(uri)
        } else null
    }

    private fun checkResourceId(resId: Int) {
        if (resId == 0) {
            throw IllegalArgumentException("Invalid Resource ID given.")
        }
    }

}
