/*
 * Checks DefaultSurveyRepository.getSurveys, which asks a survey repository for the surveys of a
 * link, reads the stored answers of the linked objects from an answer repository, and merges both
 * into survey DTOs. The two fakes below each emit one fixed result from those calls and nothing
 * from the rest. A test therefore sets what each side returns and reads the merged DTO, or the
 * error, through blockingSingle.
 */
package survey.domain

import app.survey.answer.AnswerItem
import app.survey.answer.AnswerRepository
import app.survey.answer.AnswerResult
import app.survey.answer.NumberAnswer
import app.survey.answer.SaveAnswerResult
import app.survey.answer.StringAnswer
import app.survey.answer.SurveyAnswer
import app.survey.data.LinkedObject
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test
import survey.answer.RatingQuestionAnswerDTO
import survey.answer.TextQuestionAnswerDTO
import survey.data.LinkItem
import survey.data.RatingQuestionItem
import survey.data.Survey
import survey.data.SurveyLink
import survey.data.SurveyResult
import survey.data.TextQuestionItem

class SurveyAssemblyTest {

    private val session = LinkedObjectDTO("session", "12")
    /**
     * A text question q1 and a rating question q2; only q1 gets a stored answer in the first test.
     */
    private val survey = Survey("s1", "Feedback", true, null, "v1", "session", "entity", null, true, listOf(
        TextQuestionItem("q1", "Comments", null, true),
        RatingQuestionItem("q2", "Rate", null, true, 1, "Bad", 5, "Good", null, null)))

    private class Surveys(private val result: SurveyResult) : survey.data.SurveyRepository {
        val links = mutableListOf<SurveyLink>()
        // Records each link it is asked for, so the test can check what getSurveys passed on.
        override fun fetchSurvey(link: SurveyLink): Flowable<SurveyResult> { links += link; return Flowable.just(result) }
        override fun submitAnswers(linkItems: List<LinkItem>, surveys: List<Survey>): Flowable<SurveyResult> = Flowable.empty()
        override fun getRemoteSurveys(): Flowable<SurveyResult> = Flowable.empty()
    }

    private class Answers(private val result: AnswerResult) : AnswerRepository {
        override fun getRemoteAnswers(): Flowable<AnswerResult> = Flowable.empty()
        override fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult> = Flowable.empty()
        override fun getLocalAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult> = Flowable.just(result)
        override fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): Flowable<SaveAnswerResult> = Flowable.empty()
    }

    @Test
    fun surveysOfALinkCarryTheirStoredAnswersAndSubmitState() {
        val stored = SurveyAnswer("s1", listOf(LinkedObject("session", "12")), true, listOf(StringAnswer("q1", "a1", "Great talk")))
        val surveys = Surveys(SurveyResult.SurveyResultSuccess(listOf(survey)))

        val result = DefaultSurveyRepository(surveys, Answers(AnswerResult.Success(listOf(stored))))
            .getSurveys(SurveyLinkDTO("entity", "session", session), listOf(session)).blockingSingle() as SurveyResultDTO.Success

        val dto = result.surveys.single()
        // The link DTO is expected to reach the survey repository as exactly one SurveyLink whose
        // object ref copies the session's type and id.
        assertEquals(listOf(SurveyLink("entity", "session", SurveyLink.ObjectRef("session", "12"))), surveys.links)
        assertEquals(true, dto.submitDTO.submitted)
        assertEquals(TextQuestionAnswerDTO("s1", listOf(session), "q1", "a1", "Great talk"), (dto.items[0] as TextQuestionItemDTO).answer)
        // q2 has no stored answer, so its DTO carries the survey and linked objects but a null
        // answer id and a null value.
        assertEquals(RatingQuestionAnswerDTO("s1", listOf(session), "q2", null, null), (dto.items[1] as RatingQuestionItemDTO).answer)
    }

    @Test
    fun answerFailureMakesTheResultAnError() {
        val failure = IllegalStateException("db closed")

        // The surveys load but the answers fail, and the whole result is expected to be that same
        // failure wrapped in Error, not surveys without answers.
        val result = DefaultSurveyRepository(Surveys(SurveyResult.SurveyResultSuccess(listOf(survey))), Answers(AnswerResult.Error(failure)))
            .getSurveys(SurveyLinkDTO("all", "session"), listOf(session)).blockingSingle()

        assertEquals(SurveyResultDTO.Error(failure), result)
    }
}
