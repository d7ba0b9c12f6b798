/*
 * Describes the Today endpoint for Retrofit, placing the cluster group, app code and event code
 * into the request path.
 */
package com.pritelor.library.feature.today.data

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TodayImageService {
    @GET("/v1/{cluster}/{appCode}/{eventCode}/today")
    suspend fun fetchTodayImage(
        @Path("cluster") clusterGroup: String,
        @Path("appCode") appCode: String,
        @Path("eventCode") eventCode: String,
    ): Response<TodayImageResponse>
}
