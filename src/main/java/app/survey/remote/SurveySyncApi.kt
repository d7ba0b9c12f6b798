/*
 * Retrofit endpoint that fetches survey sync data as a Flowable; a null version drops the
 * data_version query parameter.
 */
package app.survey.remote

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface SurveySyncApi {

    @GET("v1/surveys/sync")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun syncSurveys(@Query("data_version") version: String?): Flowable<SurveysSyncResponse>
}
