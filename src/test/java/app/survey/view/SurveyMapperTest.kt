/*
 * Tests SurveyMapper, which turns survey DTOs into the rows of the survey screen and converts
 * answers between their view-model and DTO forms. toSectionViewModels builds the rows. applyAnswer
 * merges an answer typed on screen into a matching row. toAnswerViewModel and toAnswerDTO convert
 * a single answer in each direction.
 */
package app.survey.view

import app.survey.data.LinkedObject
import app.survey.model.SurveySubmitViewModel
import app.survey.model.SurveyTextQuestionViewModel
import app.survey.model.SurveyTitleViewModel
import app.survey.model.TextQuestionAnswerViewModel
import app.surveys.SurveyScreenConfig
import app.surveys.submit.SubmitDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import survey.answer.RatingQuestionAnswerDTO
import survey.answer.TextQuestionAnswerDTO
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyDTO
import survey.domain.SurveyItem
import survey.domain.TextQuestionItemDTO

class SurveyMapperTest {

    /**
     * Only the two submit labels are non-empty, so each submit row shows which label the mapper
     * picked.
     */
    private object Texts : SurveyScreenConfig {
        override val emptyTitle = ""
        override val emptySubtitle = ""
        override val emptyErrorTitle = ""
        override val emptyErrorSubtitle = ""
        override val emptyLoginTitle = ""
        override val emptyLoginSubtitle = ""
        override val emptyLoginCallToAction = ""
        override val detailsSectionTitle = ""
        override val detailsSectionSubtitle = ""
        override val submitButtonTitle = "Submit"
        override val submittedTitle = "Thank you"
    }

    private val mapper = SurveyMapper(Texts)
    private val links = listOf(LinkedObjectDTO("session", "12"))
    /**
     * A text question for survey s1 and its session, with no answer id or text yet.
     */
    private val question = TextQuestionItemDTO("q1", "Comments", TextQuestionAnswerDTO("s1", links, "q1", null, null))

    @Test
    fun eachSurveyIsItsTitleItsKnownQuestionsAndASubmitRowLabelledByState() {
        // An item type the mapper has no row for, so it must not appear in the output.
        val unknown = object : SurveyItem {
            override val id = "h1"
            override val title = "Header"
        }
        val open = SurveyDTO("s1", "Feedback", SubmitDTO("s1", links, false), listOf(question, unknown))
        val done = SurveyDTO("s2", "Done", SubmitDTO("s2", links, true), emptyList())

        // Each survey yields its title, then one row per known question in order, then its submit
        // row. The unknown header is dropped, and LinkedObjectDTO values become equal LinkedObject
        // values.
        val rows = mapper.toSectionViewModels(listOf(open, done))

        val session = listOf(LinkedObject("session", "12"))
        // Unsubmitted surveys get the Submit label and submitted ones the Thank you label, with
        // the flag copied alongside.
        assertEquals(listOf(
            SurveyTitleViewModel("Feedback"),
            SurveyTextQuestionViewModel("q1", "Comments", TextQuestionAnswerViewModel("s1", session, "q1", null, null)),
            SurveySubmitViewModel("s1", session, "Submit", false),
            SurveyTitleViewModel("Done"),
            SurveySubmitViewModel("s2", session, "Thank you", true)), rows)
    }

    @Test
    fun anAnswerReplacesOnlyTheAnswerOfItsOwnItemSurveyAndObjects() {
        val row = mapper.toItemViewModel(question)!!
        val session = listOf(LinkedObject("session", "12"))
        val typed = TextQuestionAnswerViewModel("s1", session, "q1", "a1", "Great")

        // When survey id, linked objects and item id all match, the row comes back with the answer
        // swapped in.
        assertEquals((row as SurveyTextQuestionViewModel).copy(answer = typed), mapper.applyAnswer(row, typed))
        // Another linked object or another item id gives null instead of a row.
        assertNull(mapper.applyAnswer(row, typed.copy(linkedObjects = listOf(LinkedObject("session", "13")))))
        assertNull(mapper.applyAnswer(row, typed.copy(surveyItemId = "q2")))
    }

    @Test
    fun answersSurviveTheWayToTheViewAndBack() {
        val rating = RatingQuestionAnswerDTO("s1", links, "q2", "a2", 4)

        // A rating answer converted to a view model and back equals the original, including answer
        // id and value.
        assertEquals(rating, mapper.toAnswerDTO(mapper.toAnswerViewModel(rating)!!))
    }
}
