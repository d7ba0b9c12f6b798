/*
 * Retrofit endpoints on one answers path: GET sends the data version as the data_version query
 * parameter, and POST sends an ActionView body. Both return an AnswersSyncResponse stream.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AnswerSyncService {
    @GET("/v1/surveys/answers")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun getAnswers(@Query("data_version") dataVersion: String?): Flowable<AnswersSyncResponse>

    @POST("/v1/surveys/answers")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun submitAnswers(@Body answers: ActionView): Flowable<AnswersSyncResponse>
}
