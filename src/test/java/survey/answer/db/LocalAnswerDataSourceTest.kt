/*
 * Checks the local answer store against an in-memory SQLCipher database that is made fresh for
 * each test from the survey and answer tables. The IO scheduler is replaced by trampoline, so the
 * source's streams run on the test thread and blockingFirst reads their first result. The @After
 * step restores the schedulers.
 */
package survey.answer.db

import app.survey.answer.AnswerResult
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.SaveAnswerResult
import app.survey.answer.StringAnswer
import app.survey.answer.SurveyAnswer
import app.survey.data.LinkedObject
import app.survey.db.SurveyItemTable
import app.survey.db.SurveyTable
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalAnswerDataSourceTest {

    private val session = listOf(LinkedObject("session", "101"))
    private lateinit var source: LocalAnswerDataSource

    @Before
    fun openDatabase() {
        // Trampoline runs scheduled work at once on the calling thread, so each save has finished
        // before the next line reads.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // An in-memory database, made new for each test so that no answers carry over.
        val db = SQLiteDatabase.create(null, "")
        listOf(SurveyTable.createSql(), SurveyItemTable.createSql(), AnswerSetTable.getCreateSql(),
            AnswerSurveyTable.getCreateSql(), AnswerTable.getCreateSql()).forEach { db.rawExecSQL(it) }
        // The source receives the database through a one-item Observable.
        source = LocalAnswerDataSource(Observable.just(db))
    }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    /**
     * Reads the single SurveyAnswer for sv1 and the given links; a result other than Success fails
     * the cast.
     */
    private fun answersOf(linkedObjects: List<LinkedObject>) =
        (source.getAnswers("sv1", linkedObjects).blockingFirst() as AnswerResult.Success).surveyAnswers.single()

    @Test
    fun anAnswerIsKeptPerItemSurveyAndLinkedObjects() {
        assertTrue(source.saveAnswer("sv1", session, NumberAnswer("q1", null, 4)).blockingFirst() is SaveAnswerResult.Success)
        // A second save for the same item, survey and links replaces the first, so only the 5
        // remains.
        source.saveAnswer("sv1", session, NumberAnswer("q1", null, 5)).blockingFirst()

        assertEquals(SurveyAnswer("sv1", session, false, listOf(NumberAnswer("q1", null, 5))), answersOf(session))
        val other = listOf(LinkedObject("session", "102"))
        // A session with no stored answers still gets a survey answer, unsubmitted and with no
        // answers.
        assertEquals(SurveyAnswer("sv1", other, false, emptyList()), answersOf(other))
    }

    @Test
    fun aSubmittedSurveyStaysSubmittedWhenAnswersChangeLater() {
        val answers = listOf(StringAnswer("q3", "a3", "Clear talk"), ArrayAnswer("q4", "a4", listOf("m", "d")))
        // The survey is saved as submitted with two answers, and then one more answer is saved for
        // it.
        source.saveSurveyAnswer(SurveyAnswer("sv1", session, true, answers)).blockingFirst()
        source.saveAnswer("sv1", session, NumberAnswer("q1", null, 2)).blockingFirst()

        val stored = answersOf(session)
        assertEquals(true, stored.submitted)
        // Compared as sets, so the order in which answers are stored does not matter.
        assertEquals((answers + NumberAnswer("q1", null, 2)).toSet(), stored.answers.toSet())
    }

    @Test(expected = IllegalArgumentException::class)
    fun answersNeedALinkedObject() {
        // The exception must come from the call itself, since the returned stream is never read.
        source.getAnswers("sv1", emptyList())
    }
}
