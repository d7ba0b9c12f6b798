/*
 * Builds the Coil image loader for Today's images, whose requests may carry a list of ImageAsset
 * instead of one url. ImageAssetMapper is registered as an interceptor: it uses the size Coil
 * resolved for the request to pick one asset's url, then passes the rewritten request on. Network
 * fetches use an OkHttp client with the app info interceptor, certificate pinning and Coil's
 * default disk cache.
 */
package com.pritelor.library.feature.today.data

import android.content.Context
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.intercept.Interceptor
import coil.request.ImageResult
import coil.size.OriginalSize
import coil.size.PixelSize
import coil.size.Size
import coil.util.CoilUtils
import app.info.AppInfoProvider
import app.network.auth.OkHttpFactory
import kotlin.math.abs

class TodayImageLoaderFactory constructor(
    private val context: Context,
    private val appInfoProvider: AppInfoProvider
) : ImageLoaderFactory {
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(context)
            .componentRegistry(
                ComponentRegistry.Builder()
                    .add(ImageAssetMapper())
                    .build()
            )
            .okHttpClient {
                OkHttpFactory.ClientBuilder()
                    .withAppInfoInterceptor(appInfoProvider)
                    .pinCertificates()
                    .builder
                    .cache(CoilUtils.createDefaultCache(context))
                    .build()
            }
            .build()
    }

    /**
     * Turns a list of ImageAsset into the url of the asset that fits the requested size; coil 1.x
     * hands the size to interceptors, not to mappers. Any other data loads as given.
     */
    private class ImageAssetMapper : Interceptor {
        override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
            val data = chain.request.data
            // Only a list whose every element is an ImageAsset is rewritten, and anything else,
            // including a mixed list, proceeds unchanged. An empty list also passes this check,
            // because any() is false on it, and it then fails the require in map.
            if (data !is List<*> || data.any { it !is ImageAsset }) return chain.proceed(chain.request)
            @Suppress("UNCHECKED_CAST")
            val url = map(data as List<ImageAsset>, chain.size)
            return chain.proceed(chain.request.newBuilder().data(url).build())
        }

        /**
         * A PixelSize picks the asset nearest in dimensions and an OriginalSize picks the largest
         * one. The when needs no else because these are coil 1.x's only Size types.
         */
        fun map(data: List<ImageAsset>, size: Size): String {
            require(data.isNotEmpty()) { "Provided with an empty ImageAsset to load" }
            return when (size) {
                is PixelSize -> findClosestUrl(data, size)
                is OriginalSize -> selectBestUrl(data)
            }
        }

        private fun selectBestUrl(data: List<ImageAsset>): String {
            val defaultURL = data.last()
            var tallest = defaultURL
            var widest = defaultURL
            data.forEach {
                if (it.width > widest.width) {
                    widest = it
                }
                if (it.height > widest.height) {
                    tallest = it
                }
            }
            // The last asset is the starting choice, so it wins if no other asset is larger. The
            // widest asset is picked when both candidates are the same asset or their width gap is
            // at least their height gap, and the tallest asset otherwise.
            val best = if (tallest == widest ||
                abs(tallest.width - widest.width) >= abs(tallest.height - widest.height)
            ) {
                widest
            } else {
                tallest
            }
            return best.url
        }

        /**
         * Find image which size closest to the specified size (wire size/requested size)
         */
        private fun findClosestUrl(data: List<ImageAsset>, size: PixelSize): String {
            var bestMatch = data.first()
            var bestWireSize = Int.MAX_VALUE
            data.forEach {
                // The distance is the sum of the width and height differences. For a 100x100
                // request, 120x80 scores 40 and beats 200x200 at 200. The strict comparison keeps
                // the earlier asset on a tie.
                val wireSize = abs(it.width - size.width) + abs(it.height - size.height)
                if (bestWireSize > wireSize) {
                    bestMatch = it
                    bestWireSize = wireSize
                }
            }
            return bestMatch.url
        }

    }
}
