/*
 * Fetches surveys from a Retrofit API built with Gson conversion and RxJava2 call adapters, and
 * maps the response into a RemoteSurveyResult. A response with data becomes one Success holding
 * the mapped surveys and links, and a response without data becomes an Error. Network and mapping
 * failures are also emitted as Error items, so subscribers receive a result instead of an error
 * terminal event.
 */
package app.survey.remote

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import survey.data.SurveyItemTransformer

internal class SurveyRemoteDataSource(
        private val surveyItemTransformer: SurveyItemTransformer,
        okHttpClient: OkHttpClient,
        baseUrl: String
): RemoteDataSource {
    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    override fun getAllSurveys(version: String?): Flowable<RemoteSurveyResult> {
        // An empty version is treated the same as null.
        val versionStr = if(version.isNullOrEmpty()) null else version
        // A new API proxy is created on every call.
        return retrofit.create(SurveySyncApi::class.java).syncSurveys(versionStr)
                .flatMap { toSurveysFlowable(it) }
                .onErrorReturn { toErrorResult(it) }
    }

    private fun toSurveysFlowable(response: SurveysSyncResponse): Flowable<RemoteSurveyResult> {
        return response.data?.run {
            val surveyVersion = version
            val surveys = surveys

            // The mapping runs only on subscription. An exception thrown inside this block reaches
            // onError and is then turned into an Error result by onErrorReturn.
            Flowable.create<RemoteSurveyResult>(FlowableOnSubscribe { emitter ->
                val mappedSurveys = surveys.map { it.toSurvey(surveyVersion, surveyItemTransformer) }
                // Links from all surveys are flattened into one list, and each link is tagged with
                // the id of the survey it came from.
                val mappedLinks = surveys.flatMap { survey -> survey.links.map { it.toLink(survey.id) } }

                emitter.onNext(RemoteSurveyResult.Success(surveyVersion, mappedLinks, mappedSurveys))
                emitter.onComplete()
            }, BackpressureStrategy.BUFFER)
        } ?: createErrorFlowable("No data in survey sync response")
    }

    /**
     * The failure is emitted as a normal item rather than as an error signal.
     */
    private fun createErrorFlowable(reason: String): Flowable<RemoteSurveyResult>
            = Flowable.just(RemoteSurveyResult.Error(IllegalArgumentException(reason)))

    private fun toErrorResult(e: Throwable): RemoteSurveyResult = RemoteSurveyResult.Error(e)
}
