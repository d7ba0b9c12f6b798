/*
 * Combines the remote survey and answer refresh results into one stream of error DTOs, using the
 * filter and mapper objects.
 */
package survey.domain

import app.survey.answer.AnswerRepository
import app.survey.answer.AnswerResult
import io.reactivex.Flowable
import survey.data.SurveyRepository
import survey.data.SurveyResult

class DefaultUpdateLocalUseCase(
    private val surveyRepository: SurveyRepository,
    private val answerRepository: AnswerRepository
) : UpdateRepositoryUseCase {

    // Emits only the errors of the remote survey fetch, followed by those of the answer fetch
    override fun updateRepository(): Flowable<SurveyResultDTO.Error> =
        surveyRepository.getRemoteSurveys()
            .filter(RemoteSurveyFilter)
            .ofType(SurveyResult.Error::class.java)
            .map(RemoteSurveyMapper)
            .concatWith(answerRepository.getRemoteAnswers()
                .filter(AnswerFilter)
                .ofType(AnswerResult.Error::class.java)
                .map(AnswerMapper))
}
