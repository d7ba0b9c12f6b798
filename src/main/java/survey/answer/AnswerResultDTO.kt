/*
 * Outcome of saving an answer: the saved DTO, or the failure cause.
 */
package survey.answer

sealed class AnswerResultDTO {
    data class Success(val answer: AnswerDTO<Any?>) : AnswerResultDTO()
    data class Error(val reason: Throwable?) : AnswerResultDTO()
}
