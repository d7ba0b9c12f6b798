package app.survey.data

import app.survey.remote.SurveyRemoteDataSource
import com.sun.net.httpserver.HttpServer
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import survey.data.LinkItem
import survey.data.RatingQuestionItem
import survey.data.SingleSelectQuestionItem
import survey.data.Survey
import survey.data.SurveyDataSource
import survey.data.SurveyItemOption
import survey.data.SurveyItemTransformer
import survey.data.SurveyLink
import survey.data.SurveyResult

class SurveySyncTest {

    private val queries = mutableListOf<String?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/v1/surveys/sync") { exchange ->
            queries += exchange.requestURI.rawQuery
            val body = SYNC_BODY.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private class Local : SurveyDataSource {
        val saved = mutableListOf<Pair<List<LinkItem>, List<Survey>>>()
        override fun saveSurveys(links: List<LinkItem>, surveys: List<Survey>): Flowable<SurveyResult> {
            saved += links to surveys
            return Flowable.just(SurveyResult.SurveyResultSuccess(surveys))
        }
        override fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult> = Flowable.empty()
    }

    private class Versions : SurveyVersionPersistence {
        var surveyVersion = ""
        override fun saveSurveyVersion(version: String) = Completable.fromAction { surveyVersion = version }
        override fun getSurveyVersion() = Single.fromCallable { surveyVersion }
        override fun saveAnswerVersion(version: String) = Completable.complete()
        override fun getAnswerVersion() = Single.just("")
    }

    @Test
    fun syncStoresSurveysWithTheirQuestionsAndLinksThenSendsTheNewVersion() {
        val local = Local()
        val versions = Versions()
        val remote = SurveyRemoteDataSource(SurveyItemTransformer(), OkHttpClient(), "http://127.0.0.1:${server.address.port}/")
        val repository = DefaultSurveyDataRepository(local, remote, versions)

        repository.getRemoteSurveys().blockingSubscribe()
        repository.getRemoteSurveys().blockingSubscribe()

        assertEquals(listOf(null, "data_version=v5"), queries)
        assertEquals("v5", versions.surveyVersion)
        val (links, surveys) = local.saved.first()
        assertEquals(listOf(LinkItem("l1", "s1", true, "12", "session")), links)
        assertEquals(Survey("s1", "Session feedback", true, null, "v5", "session", "entity", null, true, listOf(
            SingleSelectQuestionItem("q1", "Useful?", null, true, listOf(SurveyItemOption("y", "Yes"), SurveyItemOption("n", "No"))),
            RatingQuestionItem("q2", "Speaker", null, false, 1, "Poor", 5, "Great", 3, 1))), surveys.single())
    }

    private companion object {
        const val SYNC_BODY = """{"data":{"data_version":"v5","surveys":[{"id":"s1","title":"Session feedback","hidden":false,
            "type":"session","link_type":"entity","visible":true,
            "links":[{"id":"l1","hidden":false,"object_id":"12","object_type":"session"}],
            "items":[{"id":"q1","title":"Useful?","type":"question","question_type":"single_select","hidden":false,
                      "options":[{"id":"y","text":"Yes"},{"id":"n","text":"No"}]},
                     {"id":"q2","title":"Speaker","type":"question","question_type":"rating","hidden":true,
                      "parameters":{"min":{"value":1,"text":"Poor"},"max":{"value":5,"text":"Great"},"default":3,"increment":1}},
                     {"id":"h1","title":"About you","type":"header","hidden":false}]}]}}"""
    }
}
