/*
 * Survey reads and saves go straight to the local source. The remote sync is a chain: read the
 * stored version, fetch with it, save a successful result locally, then store its version. A
 * remote error becomes an error result and leaves local data untouched.
 */
package app.survey.data

import app.survey.remote.RemoteDataSource
import app.survey.remote.RemoteSurveyResult
import io.reactivex.Flowable
import survey.data.LinkItem
import survey.data.Survey
import survey.data.SurveyDataSource
import survey.data.SurveyLink
import survey.data.SurveyRepository
import survey.data.SurveyResult

/**
 * Surveys are read from and stored in the local source; the remote sync stores what it receives
 * and then the survey data version, which the next sync sends.
 */
class DefaultSurveyDataRepository(
    private val localDataSource: SurveyDataSource,
    private val remoteDataSource: RemoteDataSource,
    private val versionPersistence: SurveyVersionPersistence
) : SurveyRepository {

    override fun fetchSurvey(link: SurveyLink): Flowable<SurveyResult> = localDataSource.getSurveys(link)

    override fun submitAnswers(linkItems: List<LinkItem>, surveys: List<Survey>): Flowable<SurveyResult> =
        localDataSource.saveSurveys(linkItems, surveys)

    /**
     * An empty stored version is sent as null, so the first sync, or one after a null version was
     * stored, is sent with no version.
     */
    override fun getRemoteSurveys(): Flowable<SurveyResult> =
        versionPersistence.getSurveyVersion()
            .flatMapPublisher { version ->
                remoteDataSource.getAllSurveys(if (version.isEmpty()) null else version)
            }
            .flatMap { result ->
                when (result) {
                    is RemoteSurveyResult.Success -> saveRemoteResult(result)
                    is RemoteSurveyResult.Error -> Flowable.just<SurveyResult>(SurveyResult.Error(result.reason))
                }
            }

    /**
     * The version is stored only after the surveys were saved, so a failed save is fetched again.
     */
    private fun saveRemoteResult(result: RemoteSurveyResult.Success): Flowable<SurveyResult> =
        localDataSource.saveSurveys(result.links, result.surveys)
            .flatMap { saveResult ->
                if (saveResult is SurveyResult.SurveyResultSuccess) {
                    // A null version is stored as empty, which the next sync turns back into null;
                    // a version "7" is sent as "7" next time.
                    versionPersistence.saveSurveyVersion(result.version.orEmpty())
                        .andThen(Flowable.just(saveResult))
                } else {
                    // A failed save keeps the old version, so the next sync asks from the same
                    // point.
                    Flowable.just(saveResult)
                }
            }
}
