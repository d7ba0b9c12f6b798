/*
 * Runs the survey sync and the answer submit against a backend server started with its default
 * data. The sync test pairs the real remote source with recording fakes for local storage and
 * versions, so it can check exactly what was saved. The submit test saves answers in one in-memory
 * answer store and submits them. It then fetches them into a second store, as another device
 * would. RxJava's IO scheduler is swapped for trampoline, so every blocking call runs its whole
 * chain on the test thread.
 */
package app.survey

import app.survey.answer.AnswerResult
import app.survey.answer.DefaultAnswerRepository
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer
import app.survey.data.DefaultSurveyDataRepository
import app.survey.data.LinkedObject
import app.survey.data.SurveyVersionPersistence
import app.survey.remote.SurveyRemoteDataSource
import app.surveys.submit.DefaultSubmitRepository
import app.surveys.submit.SubmitDTO
import app.surveys.submit.SubmitResultDTO
import backend.BackendServer
import com.pritelor.library.feature.surveys.data.answer.remote.EbAnswerRemoteDataSource
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import survey.answer.db.AnswerSetTable
import survey.answer.db.AnswerSurveyTable
import survey.answer.db.AnswerTable
import survey.answer.db.LocalAnswerDataSource
import java.nio.file.Paths
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import survey.data.LinkItem
import survey.data.RatingQuestionItem
import survey.data.Survey
import survey.data.SurveyDataSource
import survey.data.SurveyItemTransformer
import survey.data.SurveyLink
import survey.data.SurveyResult
import survey.data.TextQuestionItem
import survey.data.TrueFalseQuestionItem
import survey.domain.LinkedObjectDTO

/**
 * The survey sync and the answer submit, against stubs/backend.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyJobsTest {

    /**
     * Port 0 leaves the choice of a free port to the system; the remote sources use baseUrl to
     * reach it.
     */
    private val backend = BackendServer.start(0, Paths.get(BackendServer.DEFAULT_DATA))
    /**
     * The link to session 101 under which the answers below are saved and read.
     */
    private val session = listOf(LinkedObject("session", "101"))

    @Before
    fun synchronousIo() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun stop() {
        backend.stop()
        // Resetting restores the default schedulers so the trampoline does not reach other test
        // classes.
        RxJavaPlugins.reset()
    }

    /** A device's answer store: the answer tables of a fresh database. */
    private fun answerStore(): LocalAnswerDataSource {
        val db = SQLiteDatabase.create(null, "")
        // Each call makes a fresh database holding the three answer tables, so two stores share no
        // rows.
        listOf(AnswerSetTable.getCreateSql(), AnswerSurveyTable.getCreateSql(), AnswerTable.getCreateSql()).forEach { db.rawExecSQL(it) }
        return LocalAnswerDataSource(Observable.just(db))
    }

    private class Surveys : SurveyDataSource {
        /**
         * Each saveSurveys call appends one pair of links and surveys; the sync test expects
         * exactly one call.
         */
        val saved = mutableListOf<Pair<List<LinkItem>, List<Survey>>>()
        override fun saveSurveys(links: List<LinkItem>, surveys: List<Survey>): Flowable<SurveyResult> {
            saved += links to surveys
            return Flowable.just(SurveyResult.SurveyResultSuccess(surveys))
        }
        /**
         * Emits nothing, so any read of locally stored surveys completes empty.
         */
        override fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult> = Flowable.empty()
    }

    private class Versions : SurveyVersionPersistence {
        /**
         * Both versions start empty and change only through the save methods, so a non-empty value
         * shows a save happened.
         */
        var survey = ""
        var answer = ""
        override fun saveSurveyVersion(version: String) = Completable.fromAction { survey = version }
        override fun getSurveyVersion() = Single.fromCallable { survey }
        override fun saveAnswerVersion(version: String) = Completable.fromAction { answer = version }
        override fun getAnswerVersion() = Single.fromCallable { answer }
    }

    @Test
    fun syncStoresTheServedSurveysWithQuestionsLinksAndVersion() {
        val local = Surveys()
        val versions = Versions()
        val remote = SurveyRemoteDataSource(SurveyItemTransformer(), OkHttpClient(), backend.baseUrl)

        // blockingSubscribe waits until the whole sync chain has ended before the checks run.
        DefaultSurveyDataRepository(local, remote, versions).getRemoteSurveys().blockingSubscribe()

        val (links, surveys) = local.saved.single()
        assertEquals("1", versions.survey)
        assertEquals(listOf("sv1", "sv2", "sv3"), surveys.map { it.id })
        // Only sv1 and sv3 are linked: sv1 to session 101 and sv3 to session category 401, while
        // sv2 has no link.
        assertEquals(listOf(LinkItem("svl1", "sv1", true, "101", "session"), LinkItem("svl3", "sv3", true, "401", "session_category")), links)
        val items = surveys[0].items
        // The rating question must keep every served field, including both bounds with their
        // labels and the two trailing numbers.
        assertEquals(RatingQuestionItem("sv1q1", "How useful was this session?", null, true, 1, "Not useful", 5, "Very useful", 3, 1), items[0])
        // The yes/no question's options must keep the order in which they were served.
        assertEquals(listOf("sv1q2y", "sv1q2n"), (items[1] as TrueFalseQuestionItem).options.map { it.id })
        assertEquals(TextQuestionItem("sv1q3", "Comments", null, true), items[2])
    }

    @Test
    fun submittedAnswersComeBackFromTheServerAsSubmitted() {
        val answers = listOf(NumberAnswer("sv1q1", null, 4), StringAnswer("sv1q3", null, "Clear talk"))
        val device = answerStore()
        // Each answer is saved for survey sv1 under session 101; blockingFirst waits for the save
        // to finish.
        answers.forEach { device.saveAnswer("sv1", session, it).blockingFirst() }
        // The DTO starts with submitted false; a successful submit must return the same DTO copied
        // with submitted true.
        val submitDTO = SubmitDTO("sv1", listOf(LinkedObjectDTO("session", "101")), false)
        val remote = EbAnswerRemoteDataSource(OkHttpClient(), backend.baseUrl)

        // This repository gets throwaway Versions, since only the second device's answer version
        // is checked.
        val result = DefaultSubmitRepository(DefaultAnswerRepository(device, remote, Versions())).submit(submitDTO).blockingSingle()

        assertEquals(SubmitResultDTO.Success(submitDTO.copy(submitted = true)), result)
        // After the submit, the single local answer set must carry the submitted flag.
        val submitted = (device.getAnswers("sv1", session).blockingFirst() as AnswerResult.Success).surveyAnswers.single()
        assertEquals(true, submitted.submitted)

        // A second, empty store with fresh versions stands for another device that has never seen
        // these answers.
        val otherDevice = answerStore()
        val versions = Versions()
        val otherRepository = DefaultAnswerRepository(otherDevice, remote, versions)
        // Fetching remote answers fills the second store; reading it back shows that the server
        // kept both values and the submitted flag, and the answer version becomes "1".
        otherRepository.getRemoteAnswers().blockingSubscribe()
        val fetched = (otherRepository.getLocalAnswers("sv1", session).blockingFirst() as AnswerResult.Success).surveyAnswers.single()
        assertEquals(true, fetched.submitted)
        assertEquals(setOf(4, "Clear talk"), fetched.answers.map { it.value }.toSet())
        assertEquals("1", versions.answer)
    }
}
