/*
 * Tests submitting survey answers through DefaultAnswerRepository and DefaultSubmitRepository,
 * using in-memory fakes for the local store, the remote service and the version store. Each fake
 * records what reaches it. The assertions check four things: the results emitted, the version sent
 * with the request, which answers were saved locally and in what order, and whether the stored
 * answer version moved. Two more pieces are checked on their own: how SaveFailureTransformer
 * combines results, and the submitted flag that SubmitDTOFactory puts on a submit row.
 */
package app.survey.answer

import app.survey.data.LinkedObject
import app.survey.data.SurveyVersionPersistence
import app.surveys.submit.DefaultSubmitRepository
import app.surveys.submit.SubmitDTO
import app.surveys.submit.SubmitDTOFactory
import app.surveys.submit.SubmitResultDTO
import com.pritelor.library.feature.surveys.data.answer.remote.AnswerRemoteDataSource
import com.pritelor.library.feature.surveys.data.answer.remote.AnswerRemoteSurveyResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import survey.domain.LinkedObjectDTO

class SubmitAnswersTest {

    /**
     * Every answer here uses the same linked objects, so the last test can compare what
     * DefaultSubmitRepository builds from LinkedObjectDTO values against this list.
     */
    private val session = listOf(LinkedObject("session", "12"))
    /**
     * submitted is what the client sends: flag true and one number answer. fromServer is what the
     * fake remote hands back, under its own survey id, so a failing save can target it alone.
     */
    private val submitted = SurveyAnswer("s1", session, true, listOf(NumberAnswer("q1", null, 3)))
    private val fromServer = SurveyAnswer("s2", session, false, listOf(StringAnswer("q9", "a9", "hi")))

    /**
     * Answers saved here are kept in saved in call order. A save for the survey id given as
     * failing returns an Error result and stores nothing.
     */
    private class Local(private val failing: String? = null) : AnswerDataSource {
        val saved = mutableListOf<SurveyAnswer>()
        // Reads back only answers with the same survey id and an equal linked-object list.
        override fun getAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult> =
            Flowable.just(AnswerResult.Success(saved.filter { it.surveyId == surveyId && it.linkedObjects == linkedObjects }))
        // Single-item saves emit nothing here.
        override fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): Flowable<SaveAnswerResult> = Flowable.empty()
        override fun saveSurveyAnswer(surveyAnswer: SurveyAnswer): Flowable<AnswerResult> {
            if (surveyAnswer.surveyId == failing) return Flowable.just(AnswerResult.Error(IllegalStateException("save failed")))
            saved += surveyAnswer
            return Flowable.just(AnswerResult.Success(listOf(surveyAnswer)))
        }
    }

    /**
     * Every call returns the same canned result. submitAnswers also records the version and
     * answers it was given, so tests can check what went out.
     */
    private class Remote(private val result: AnswerRemoteSurveyResult) : AnswerRemoteDataSource {
        val versionsSent = mutableListOf<String?>()
        val submittedAnswers = mutableListOf<SurveyAnswer>()
        override fun getAnswers(version: String?): Flowable<AnswerRemoteSurveyResult> = Flowable.just(result)
        override fun submitAnswers(surveyAnswers: List<SurveyAnswer>, version: String?): Flowable<AnswerRemoteSurveyResult> {
            versionsSent += version
            submittedAnswers += surveyAnswers
            return Flowable.just(result)
        }
    }

    /**
     * Only the answer version is kept. The survey version is always empty, and saving it does
     * nothing.
     */
    private class Versions(var answerVersion: String = "") : SurveyVersionPersistence {
        override fun saveSurveyVersion(version: String) = Completable.complete()
        override fun getSurveyVersion() = Single.just("")
        /**
         * fromAction defers the write until subscription, so a changed answerVersion shows that
         * the repository subscribed to the save.
         */
        override fun saveAnswerVersion(version: String) = Completable.fromAction { answerVersion = version }
        override fun getAnswerVersion() = Single.fromCallable { answerVersion }
    }

    @Test
    fun submitStoresServerAnswersThenSubmittedAnswersAndTheNewVersion() {
        val local = Local()
        val remote = Remote(AnswerRemoteSurveyResult.Success("v2", listOf(fromServer)))
        val versions = Versions()

        // toList collects every emission before blockingGet returns, so any extra results after
        // the first one are visible to the assertions.
        val results = DefaultAnswerRepository(local, remote, versions).submitAnswers(listOf(submitted)).toList().blockingGet()

        // Exactly one Success is emitted, and it carries only the submitted answers, not the
        // server's.
        assertEquals(listOf<AnswerResult>(AnswerResult.Success(listOf(submitted))), results)
        // The fake starts with an empty answer version, and null is what reaches the remote.
        assertEquals(listOf<String?>(null), remote.versionsSent)
        // Server answers are stored before the submitted ones, so the submitted copy is saved
        // last.
        assertEquals(listOf(fromServer, submitted), local.saved)
        // The version from the server's Success becomes the stored answer version.
        assertEquals("v2", versions.answerVersion)
    }

    @Test
    fun rejectedSubmitSavesNothing() {
        val failure = RuntimeException("HTTP 500")
        val local = Local()
        val remote = Remote(AnswerRemoteSurveyResult.Error(failure))
        val versions = Versions("v1")

        val results = DefaultAnswerRepository(local, remote, versions).submitAnswers(listOf(submitted)).toList().blockingGet()

        // The remote's error is passed through as the only result.
        assertEquals(listOf<AnswerResult>(AnswerResult.Error(failure)), results)
        // A non-empty stored version is sent as it is.
        assertEquals(listOf<String?>("v1"), remote.versionsSent)
        // After a rejected submit, neither the server answers nor the submitted ones are stored.
        assertTrue(local.saved.isEmpty())
    }

    @Test
    fun failedSaveOfServerAnswersKeepsOldVersionAndIsReportedAfterTheSubmitResult() {
        // Only the save of the server's answer, survey s2, fails.
        val local = Local(failing = "s2")
        val remote = Remote(AnswerRemoteSurveyResult.Success("v2", listOf(fromServer)))
        val versions = Versions("v1")

        val results = DefaultAnswerRepository(local, remote, versions).submitAnswers(listOf(submitted)).toList().blockingGet()

        // The submit result comes first. The save failure follows as a second value, not as a
        // stream error.
        assertEquals(2, results.size)
        assertEquals(AnswerResult.Success(listOf(submitted)), results[0])
        assertEquals("save failed", (results[1] as AnswerResult.Error).reason?.message)
        // The failed save keeps the version from moving to v2.
        assertEquals("v1", versions.answerVersion)
    }

    @Test
    fun firstErrorWinsWhenResultsAreCombined() {
        val first = AnswerResult.Error(IllegalStateException("first"))
        // The inputs are a Success, then an error with a message, then an error with a null
        // reason. The combined value is the first error.
        val combined = Flowable.just<AnswerResult>(AnswerResult.Success(listOf(submitted)), first, AnswerResult.Error(null))
            .compose(SaveFailureTransformer(CombineSaveResults)).blockingFirst()

        assertEquals(first, combined)
        // With no results at all, the combined value is a Success with an empty list.
        assertEquals(AnswerResult.Success(emptyList()),
            Flowable.empty<AnswerResult>().compose(SaveFailureTransformer(CombineSaveResults)).blockingFirst())
    }

    @Test
    fun submitRowIsUnsubmittedUntilAnAnswerSaysOtherwise() {
        val factory = SubmitDTOFactory()
        val links = listOf(LinkedObjectDTO("session", "12"))

        // With no answer the row starts unsubmitted. The submitted answer's true flag carries over
        // to the row.
        assertFalse(factory.createSubmitDTO("s1", links, null).submitted)
        assertTrue(factory.createSubmitDTO("s1", links, submitted).submitted)
    }

    @Test
    fun failedSubmitLeavesTheSurveyUnsubmitted() {
        val failure = RuntimeException("offline")
        val local = Local()
        val remote = Remote(AnswerRemoteSurveyResult.Error(failure))
        // The row is still unsubmitted when the user taps submit.
        val submitDTO = SubmitDTO("s1", listOf(LinkedObjectDTO("session", "12")), false)

        // blockingSingle requires submit to emit exactly one value.
        val result = DefaultSubmitRepository(DefaultAnswerRepository(local, remote, Versions())).submit(submitDTO).blockingSingle()

        assertEquals(SubmitResultDTO.Error(failure), result)
        // The repository sends one answer for the row's survey and links, flagged submitted, with
        // an empty answer list.
        assertEquals(listOf(SurveyAnswer("s1", session, true, emptyList())), remote.submittedAnswers)
        // The failed submit stores nothing locally, so the survey stays unsubmitted.
        assertTrue(local.saved.isEmpty())
    }
}
