/*
 * Immutable header state: optional greeting and background images, with carousel cards defaulting
 * to empty.
 */
package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.today.data.ImageAsset

data class TodayHeaderVM(
    val greeting: String? = null,
    val backgroundImage: List<ImageAsset>? = null,
    val cards: List<CarouselCardVM> = emptyList()
)
