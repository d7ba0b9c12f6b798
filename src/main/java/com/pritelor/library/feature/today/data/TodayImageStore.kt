package com.pritelor.library.feature.today.data

import kotlinx.coroutines.flow.Flow

/**
 * Common interface for implementations that know how to get the latest data for Today's images.
 */
interface TodayImageStore {
    /**
     * Returns images to display, starting with anything in the cache, and backfilling with data provided over the network.
     *
     * @return A [Flow] which will emit, in order, from the cache, and then over the network.
     */
    fun get(): Flow<Result>

    /**
     * The type of results from [get].
     */
    sealed class Result {
        /**
         * Data from the Network has arrived
         */
        data class Network(val data: TodayImageResponse.Data) : Result()

        /**
         * The image(s) came from the cache in response to stream
         */
        data class Cached(val data: TodayImageResponse.Data) : Result()

        /**
         * Indicates a failure to fetch or otherwise process the image(s)
         */
        data class Error(private val reason: Throwable? = null) : Result()
    }

}
