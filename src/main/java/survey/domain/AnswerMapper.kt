/*
 * Turns an answer-fetch Error into the survey-level error DTO, carrying over only its reason.
 */
package survey.domain

import app.survey.answer.AnswerResult
import io.reactivex.functions.Function

object AnswerMapper : Function<AnswerResult.Error, SurveyResultDTO.Error> {
    override fun apply(result: AnswerResult.Error): SurveyResultDTO.Error =
        SurveyResultDTO.Error(result.reason)
}
