/*
 * Syncs survey answers between a remote source and local storage while tracking an answer version.
 * Remote fetch and submit first read the stored version once, sending an empty one as null. On a
 * remote success, each returned survey is saved locally, the per-item results are reduced into one
 * AnswerResult, and the response version is stored. Remote errors become AnswerResult.Error. Local
 * reads and single-answer saves go straight to the local source.
 */
package app.survey.answer

import app.survey.data.LinkedObject
import app.survey.data.SurveyVersionPersistence
import com.pritelor.library.feature.surveys.data.answer.remote.AnswerRemoteDataSource
import com.pritelor.library.feature.surveys.data.answer.remote.AnswerRemoteSurveyResult
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

class DefaultAnswerRepository(
  private val localDataSource: AnswerDataSource,
  private val remoteDataSource: AnswerRemoteDataSource,
  private val versionPersistence: SurveyVersionPersistence
) : AnswerRepository {

  /**
   * After a successful submit, the returned surveys and version are saved first, then the
   * submitted answers; a remote error skips all local saving.
   */
  private fun handleSubmitResult(
    surveyAnswers: List<SurveyAnswer>
  ): FlowableTransformer<AnswerRemoteSurveyResult, AnswerResult> =
    FlowableTransformer<AnswerRemoteSurveyResult, AnswerResult> { remoteResult: Flowable<AnswerRemoteSurveyResult> ->
      remoteResult.flatMap { result ->
        when (result) {
          is AnswerRemoteSurveyResult.Success -> {
            saveRemoteResult(result)
              .flatMap {
                val saveResult = Flowable.fromIterable(surveyAnswers)
                  .flatMap { surveyAnswer ->
                    localDataSource.saveSurveyAnswer(surveyAnswer)
                  }
                  .compose(combineSurveyAnswerSuccess())

                // The submitted answers' combined result is emitted first; if saving the remote
                // surveys or version failed, that error follows as a second item, otherwise that
                // success is dropped.
                if (it is AnswerResult.Error) saveResult.concatWith(Flowable.just(it)) else saveResult
              }
          }
          is AnswerRemoteSurveyResult.Error -> mapRemoteError(result)
        }
      }
    }

  private fun handleRemoteResult(): FlowableTransformer<AnswerRemoteSurveyResult, AnswerResult> =
    FlowableTransformer<AnswerRemoteSurveyResult, AnswerResult> { surveyResultFlowable: Flowable<AnswerRemoteSurveyResult> ->
      surveyResultFlowable.flatMap { result ->
        when (result) {
          is AnswerRemoteSurveyResult.Success -> saveRemoteResult(result)
          is AnswerRemoteSurveyResult.Error -> mapRemoteError(result)
        }
      }
    }

  /**
   * Saves every remote survey; for example, one failed save among three yields that first Error
   * and no version write.
   */
  private fun saveRemoteResult(result: AnswerRemoteSurveyResult.Success): Flowable<AnswerResult> =
    Flowable.fromIterable(result.surveys)
      .flatMap { survey ->
        localDataSource.saveSurveyAnswer(survey)
      }
      .compose(combineSurveyAnswerSuccess())
      .flatMap { saveResult ->
        if (saveResult is AnswerResult.Success) {
          // A missing version is stored as empty, which the fetch and submit paths later send as
          // null.
          versionPersistence.saveAnswerVersion(result.version.orEmpty())
            .andThen(Flowable.just<AnswerResult>(saveResult))
            .onErrorReturn {
              // A failed version write turns the whole result into an Error without the original
              // cause.
              AnswerResult.Error(Throwable("Unable to save version"))
            }
        } else {
          Flowable.just(saveResult)
        }
      }

  private fun combineSurveyAnswerSuccess(): FlowableTransformer<AnswerResult, AnswerResult> {
    // Reduction starts from an empty Success, so an empty list of saves yields a Success with no
    // answers.
    return SaveFailureTransformer(CombineSaveResults)
  }

  private fun mapRemoteError(error: AnswerRemoteSurveyResult.Error): Flowable<AnswerResult> =
    Flowable.just(AnswerResult.Error(error.reason))

  override fun getRemoteAnswers(): Flowable<AnswerResult> {
    return versionPersistence.getAnswerVersion()
      .flatMapPublisher {
        remoteDataSource
          .getAnswers(if (it.isEmpty()) null else it)
          .compose(handleRemoteResult())
      }
  }

  override fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult> {
    return versionPersistence.getAnswerVersion()
      .flatMapPublisher {
        remoteDataSource
          .submitAnswers(surveyAnswers, if (it.isEmpty()) null else it)
          .compose(handleSubmitResult(surveyAnswers))
      }
  }

  /**
   * Reads the answers stored locally for the survey and its linked objects.
   */
  override fun getLocalAnswers(
    surveyId: String,
    linkedObjects: List<LinkedObject>
  ): Flowable<AnswerResult> = localDataSource.getAnswers(surveyId, linkedObjects)

  override fun saveAnswer(
    surveyId: String,
    linkedObjects: List<LinkedObject>,
    answer: AnswerItem<*>
  ): Flowable<SaveAnswerResult> =
    localDataSource.saveAnswer(surveyId, linkedObjects, answer)

}
