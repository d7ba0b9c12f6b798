/*
 * Retrofit endpoint fetching an event's promo schedule; the leading slash resolves the path from
 * the base URL's host root.
 */
package com.pritelor.library.feature.sponsorship.data.remote.eventbase

import retrofit2.http.GET
import retrofit2.http.Path

interface EventbaseSponsorshipApi {
  @GET("/v1/{cluster}/{appcode}/{event}/schedule/promo")
  suspend fun fetchPromo(
    @Path("cluster") cluster: String?,
    @Path("appcode") appcode: String?,
    @Path("event") event: String?,
  ): EventbaseSponsorshipResponse?
}
