package com.selbero.azimov.util

/**
 * The image request of [ImageLoader], under the name its Kotlin callers import.
 */
typealias ImageRequest = ImageLoader.ImageRequest
