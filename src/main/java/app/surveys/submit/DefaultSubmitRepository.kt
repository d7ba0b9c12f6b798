/*
 * Works in one pass. It takes the first stored answer set, marks it submitted, submits it, and
 * maps the first result to the DTO, echoing the request with submitted set.
 */
package app.surveys.submit

import app.survey.answer.AnswerRepository
import app.survey.answer.AnswerResult
import app.survey.answer.SurveyAnswer
import app.survey.data.LinkedObject
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Submits the answers stored for a survey and its linked objects, marked as submitted. The first
 * result of the submit decides: the repository reports the submit before any later failure.
 */
class DefaultSubmitRepository(
    private val answerRepository: AnswerRepository
) : SubmitRepository {

    override fun submit(submitDTO: SubmitDTO): Observable<SubmitResultDTO> {
        // The DTO's linked objects become the repository's type, in the same order.
        val linkedObjects = submitDTO.linkedObjects.map { LinkedObject(it.type, it.id) }

        return answerRepository.getLocalAnswers(submitDTO.surveyId, linkedObjects)
            .firstElement()
            .defaultIfEmpty(AnswerResult.Success(emptyList()))
            .flatMapPublisher { stored ->
                when (stored) {
                    is AnswerResult.Error -> Flowable.just<AnswerResult>(stored)
                    is AnswerResult.Success -> {
                        // Only the first stored answer set is submitted.
                        val surveyAnswer = stored.surveyAnswers.firstOrNull()
                            ?: SurveyAnswer(submitDTO.surveyId, linkedObjects, false, emptyList())
                        answerRepository.submitAnswers(listOf(surveyAnswer.copy(submitted = true)))
                    }
                }
            }
            .firstElement()
            .map { result ->
                when (result) {
                    is AnswerResult.Success -> SubmitResultDTO.Success(submitDTO.copy(submitted = true))
                    is AnswerResult.Error -> SubmitResultDTO.Error(result.reason)
                }
            }
            .toObservable()
    }
}
