/*
 * Talks to the survey answer endpoints through Retrofit, which each instance builds once with a
 * Gson that encodes answers through AnswerJsonTypeAdapter. Both calls map the service response
 * into an AnswerRemoteSurveyResult. A response with data becomes Success, carrying that data's
 * version and surveys. A response without data becomes an Error holding an
 * IllegalArgumentException. onErrorReturn turns any failure along the way into Error, so callers
 * see failures as items, not as stream errors.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.AnswerItem
import app.survey.answer.SurveyAnswer
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class EbAnswerRemoteDataSource(
    okHttpClient: OkHttpClient,
    baseUrl: String
) : AnswerRemoteDataSource {

    /**
     * Registered for AnswerItem so that values of that type are written and read by
     * AnswerJsonTypeAdapter.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(AnswerItem::class.java, AnswerJsonTypeAdapter())
        .create()
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    // An empty version is sent as no version at all
    override fun getAnswers(version: String?): Flowable<AnswerRemoteSurveyResult> =
        retrofit.create(AnswerSyncService::class.java)
            .getAnswers(version.takeIf { !it.isNullOrEmpty() })
            .flatMap { sync -> toAnswerRemoteSurveyResult(sync) }
            .onErrorReturn { error -> handleError(error) }

    /**
     * Each SurveyAnswer is mapped to a request survey and sent together with the version in one
     * ActionView. The response is then handled the same way as in getAnswers.
     */
    override fun submitAnswers(
        surveyAnswers: List<SurveyAnswer>,
        version: String?
    ): Flowable<AnswerRemoteSurveyResult> =
        retrofit.create(AnswerSyncService::class.java)
            .submitAnswers(ActionView(version, surveyAnswers.map { it.toAnswerRequestSurvey() }))
            .flatMap { sync -> toAnswerRemoteSurveyResult(sync) }
            .onErrorReturn { error -> handleError(error) }

    private fun illegalArgumentError(reason: String): Flowable<AnswerRemoteSurveyResult> =
        Flowable.just(AnswerRemoteSurveyResult.Error(IllegalArgumentException(reason)))

    /**
     * The version in a Success comes from the response, not from the request.
     */
    private fun toAnswerRemoteSurveyResult(
        response: AnswersSyncResponse
    ): Flowable<AnswerRemoteSurveyResult> {
        return response.data
            ?.run {
                Single.create(SuccessEmitter(surveys, version)).toFlowable()
            }
            ?: illegalArgumentError("No data in survey answer sync response")
    }

    private fun handleError(e: Throwable): AnswerRemoteSurveyResult =
        AnswerRemoteSurveyResult.Error(e)

    /**
     * Maps the surveys only when the Single is subscribed. An exception thrown while mapping
     * reaches onErrorReturn and becomes an Error result.
     */
    private class SuccessEmitter(
        private val surveys: List<AnswersSyncResponse.Data.Survey>,
        private val version: String?
    ) : SingleOnSubscribe<AnswerRemoteSurveyResult> {
        override fun subscribe(emitter: SingleEmitter<AnswerRemoteSurveyResult>) {
            emitter.onSuccess(
                AnswerRemoteSurveyResult.Success(
                    version,
                    surveys.map { it.toSurveyAnswer() }
                )
            )
        }
    }
}
