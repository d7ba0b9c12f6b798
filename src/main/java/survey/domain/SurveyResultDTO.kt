/*
 * Closed outcome of a survey load: either a survey list or an error.
 */
package survey.domain

sealed class SurveyResultDTO
{
    data class Success(val surveys:List<SurveyDTO>): SurveyResultDTO()
    data class Error(val reason: Throwable?): SurveyResultDTO()
}
