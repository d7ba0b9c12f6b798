/*
 * Saves one answer and emits its success or error result.
 */
package survey.answer

import io.reactivex.Maybe

interface SaveAnswerUseCase {
    fun saveAnswer(answerDTO: AnswerDTO<Any?>): Maybe<AnswerResultDTO>
}
