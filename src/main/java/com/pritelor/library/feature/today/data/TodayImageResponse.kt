package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonClass

/**
 * Body of the Today images endpoint: a message and the images for each part of the day.
 */
@JsonClass(generateAdapter = true)
data class TodayImageResponse(
    val msg: String,
    val data: Data
) {
    /**
     * Images per part of the day; [all] serves every part of the day.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val morning: List<ImageAsset>? = null,
        val afternoon: List<ImageAsset>? = null,
        val evening: List<ImageAsset>? = null,
        val all: List<ImageAsset>? = null
    )
}
