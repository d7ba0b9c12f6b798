/*
 * Fetches every survey, optionally relative to a version, as a stream of results.
 */
package app.survey.remote

import io.reactivex.Flowable

interface RemoteDataSource {

    fun getAllSurveys(version: String? = null): Flowable<RemoteSurveyResult>
}
