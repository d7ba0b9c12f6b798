/*
 * Checks that the save use case turns each kind of question answer into the repository's answer
 * type and passes it, with the survey id and linked objects, to the repository. It also checks
 * that the repository's reply comes back as a success or error result. A recording repository
 * stands in for storage: only saveAnswer records anything, and the other calls give empty streams.
 */
package survey.answer

import app.survey.answer.AnswerItem
import app.survey.answer.AnswerRepository
import app.survey.answer.AnswerResult
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.SaveAnswerResult
import app.survey.answer.StringAnswer
import app.survey.answer.SurveyAnswer
import app.survey.data.LinkedObject
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import survey.domain.LinkedObjectDTO

class SaveAnswerUseCaseTest {

    /**
     * The given function decides each save's reply: the identity function passes the Success
     * through, and a constant can turn every save into an Error.
     */
    private class RecordingRepository(private val result: (SaveAnswerResult.Success) -> SaveAnswerResult) : AnswerRepository {
        val saved = mutableListOf<Triple<String, List<LinkedObject>, AnswerItem<*>>>()
        override fun getRemoteAnswers(): Flowable<AnswerResult> = Flowable.empty()
        override fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult> = Flowable.empty()
        override fun getLocalAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult> = Flowable.empty()
        override fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): Flowable<SaveAnswerResult> {
            saved += Triple(surveyId, linkedObjects, answer)
            return Flowable.just(result(SaveAnswerResult.Success(surveyId, linkedObjects, answer)))
        }
    }

    /**
     * The session link is given as a DTO; the use case must convert it to the repository's
     * LinkedObject with the same type and id.
     */
    private val session = listOf(LinkedObjectDTO("session", "12"))

    @Test
    fun ratingAnswerIsSavedAsNumberWithItsLinkedObjects() {
        val repository = RecordingRepository { it }
        val dto = RatingQuestionAnswerDTO("s1", session, "q1", null, 4)

        val result = DefaultSaveAnswerUseCase(repository, AnswerDTOTransformer()).saveAnswer(dto).blockingGet()

        // Success carries back the very DTO that was saved.
        assertEquals(AnswerResultDTO.Success(dto), result)
        // The rating 4 is saved exactly once, as a NumberAnswer with the null answer id, together
        // with the converted session link.
        assertEquals(listOf(Triple("s1", listOf(LinkedObject("session", "12")), NumberAnswer("q1", null, 4))), repository.saved)
    }

    @Test
    fun unansweredQuestionIsRejectedWithoutSaving() {
        val repository = RecordingRepository { it }

        // A text answer with a null value must be rejected with an IllegalArgumentException reason
        // before the repository is ever called.
        val result = DefaultSaveAnswerUseCase(repository, AnswerDTOTransformer())
            .saveAnswer(TextQuestionAnswerDTO("s1", session, "q1", null, null)).blockingGet()

        assertTrue((result as AnswerResultDTO.Error).reason is IllegalArgumentException)
        assertTrue(repository.saved.isEmpty())
    }

    @Test
    fun repositoryFailureIsReportedAsError() {
        val failure = IllegalStateException("disk full")
        val repository = RecordingRepository { SaveAnswerResult.Error(failure) }

        val result = DefaultSaveAnswerUseCase(repository, AnswerDTOTransformer())
            .saveAnswer(SingleSelectQuestionAnswerDTO("s1", session, "q1", "a1", "opt2")).blockingGet()

        // The repository's error must come through unchanged as the reason.
        assertEquals(AnswerResultDTO.Error(failure), result)
    }

    @Test
    fun choicesAndTrueFalseBecomeListAndTextAnswers() {
        val transformer = AnswerDTOTransformer()

        // A multi-select becomes an ArrayAnswer of the chosen values, while a true/false answer
        // keeps its text in a StringAnswer.
        assertEquals(ArrayAnswer("q2", "a2", listOf("x", "y")),
            transformer.toRepositoryAnswer(MultiSelectQuestionAnswerDTO("s1", session, "q2", "a2", listOf("x", "y"))))
        assertEquals(StringAnswer("q3", null, "true"),
            transformer.toRepositoryAnswer(TrueFalseQuestionAnswerDTO("s1", session, "q3", null, "true")))
    }
}
