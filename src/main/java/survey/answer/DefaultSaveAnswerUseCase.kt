/*
 * Saves one answer by converting it with AnswerDTOTransformer, passing the survey id and linked
 * objects to the repository, and mapping the repository's result to AnswerResultDTO.
 */
package survey.answer

import app.survey.answer.AnswerRepository
import app.survey.answer.SaveAnswerResult
import app.survey.data.LinkedObject
import io.reactivex.Maybe

class DefaultSaveAnswerUseCase(
    private val answerRepository: AnswerRepository,
    private val answerTransformer: AnswerDTOTransformer
) : SaveAnswerUseCase {
    override fun saveAnswer(answerDTO: AnswerDTO<Any?>): Maybe<AnswerResultDTO> {
        return Maybe.just(answerDTO)
            .flatMap {
                // A null conversion becomes an empty Maybe, so the chain skips the repository call
                // and reaches defaultIfEmpty.
                val answerItem = answerTransformer.toRepositoryAnswer(answerDTO)
                if (answerItem != null) Maybe.just(answerItem) else Maybe.empty()
            }
            .flatMap { answerItem ->
                val linkedObjects =
                    answerDTO.linkedObjects.map { LinkedObject(it.type, it.id) }
                // Only the first emitted save result is used; if none arrives, the chain is empty
                // and also ends in the invalid-answer error.
                answerRepository.saveAnswer(answerDTO.surveyId, linkedObjects, answerItem)
                    .firstElement()
                    .map { value ->
                        when (value) {
                            is SaveAnswerResult.Success -> {
                                AnswerResultDTO.Success(answerDTO)
                            }
                            is SaveAnswerResult.Error -> {
                                AnswerResultDTO.Error(value.reason)
                            }
                        }
                    }
            }.defaultIfEmpty(illegalArgument("Invalid answer ${answerDTO::class}"))
    }

    /**
     * Builds the error emitted when no answer could be saved; the message names the DTO's class.
     */
    private fun illegalArgument(message: String): AnswerResultDTO.Error {
        return AnswerResultDTO.Error(IllegalArgumentException(message))
    }
}
