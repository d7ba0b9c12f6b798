package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonClass

/**
 * One background image of the Today screen, with its size in pixels.
 */
@JsonClass(generateAdapter = true)
data class ImageAsset(
    val url: String,
    val width: Int,
    val height: Int
)
