/*
 * Declares the Retrofit endpoints for posting shares, reading the member profile and reading the
 * member email, each returning an RxJava type.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.entities.Person
import com.pritelor.integration.linkedin.data.entities.ShareUrl
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal interface LinkedInApiV2 {

    @Headers("Content-Type: application/json")
    @POST("v2/ugcPosts")
    fun postShare(@Body share: ShareUrl): Completable

    @GET("v2/me")
    fun getMe(@Query("projection") projection: String?): Single<Person>

    /**
     * Defaults send q=members and the (elements*(handle~)) projection, so callers need no
     * arguments.
     */
    @GET("v2/emailAddress")
    fun getEmail(
            @Query("q") format: String? = "members",
            @Query("projection") projection: String? = "(elements*(handle~))"
    ): Single<JsonObject>
}
