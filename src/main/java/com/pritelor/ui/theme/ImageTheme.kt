package com.pritelor.ui.theme

import android.net.Uri

/**
 * A themed image.
 *
 * An immutable class for holding information for an image.
 */
data class ImageTheme(
        val uri : Uri,
        val altText : String? = null)
