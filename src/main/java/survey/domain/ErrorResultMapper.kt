/*
 * Wraps any Throwable as a SurveyResultDTO.Error so failures become stream values.
 */
package survey.domain

import io.reactivex.functions.Function

object ErrorResultMapper: Function<Throwable, SurveyResultDTO.Error>
{
    override fun apply(value: Throwable): SurveyResultDTO.Error = SurveyResultDTO.Error(value)
}
