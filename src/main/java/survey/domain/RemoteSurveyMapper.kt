/*
 * Turns a remote survey Error into the domain error DTO, copying only its reason.
 */
package survey.domain

import io.reactivex.functions.Function
import survey.data.SurveyResult

object RemoteSurveyMapper : Function<SurveyResult.Error, SurveyResultDTO.Error> {
    override fun apply(result: SurveyResult.Error): SurveyResultDTO.Error =
        SurveyResultDTO.Error(result.reason)
}
