/*
 * Result of a submit: Success holds the sent DTO, Error an optional cause.
 */
package app.surveys.submit

sealed class SubmitResultDTO {
    data class Success(val submitSurveyDTO: SubmitDTO) : SubmitResultDTO()
    data class Error(val reason: Throwable?) : SubmitResultDTO()
}
