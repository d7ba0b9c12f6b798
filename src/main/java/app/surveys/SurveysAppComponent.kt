/*
 * Wires the surveys feature. Lazily built repositories share one HTTP client, one database stream
 * and one version store, and each get method builds a fresh use case around them. Nothing is
 * created until a get method first reaches a lazy property. Each lazy value is then kept for the
 * component's life.
 */
package app.surveys

import android.content.Context
import app.core.model.Product
import app.info.AppInfoProvider
import app.info.PreferenceHelper
import app.network.auth.OkHttpFactory
import app.survey.answer.DefaultAnswerRepository
import app.survey.data.DefaultSurveyDataRepository
import app.survey.data.DefaultSurveyVersionPersistence
import app.survey.db.LinkTable
import app.survey.db.LocalDataSource
import app.survey.db.SurveyItemTable
import app.survey.db.SurveyTable
import app.survey.remote.SurveyRemoteDataSource
import app.surveys.submit.DefaultSubmitRepository
import app.surveys.submit.SubmitRepository
import com.pritelor.library.feature.surveys.data.answer.remote.EbAnswerRemoteDataSource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import reminders.data.local.UserDatabaseSource
import survey.answer.AnswerDTOTransformer
import survey.answer.DefaultSaveAnswerUseCase
import survey.answer.SaveAnswerUseCase
import survey.answer.db.AnswerSetTable
import survey.answer.db.AnswerSurveyTable
import survey.answer.db.AnswerTable
import survey.answer.db.LocalAnswerDataSource
import survey.data.SurveyItemTransformer
import survey.domain.DefaultSurveyRepository
import survey.domain.DefaultUpdateLocalUseCase
import survey.domain.UpdateRepositoryUseCase
import survey.related.DefaultRelatedSurveysUseCase
import survey.related.RelatedSurveysUseCase

/**
 * The surveys' data: surveys and answers kept in the attendee's database (their tables are
 * attached before the database is handed out) and synced with the surveys service at the
 * configured base URL.
 */
class SurveysAppComponent(
    private val context: Context,
    private val product: Product
) : SurveysModule {

    /**
     * Built from the context on first use; it supplies the service base URL.
     */
    private val config: SurveysConfig by lazy { DefaultSurveysConfig(context) }

    /**
     * This client adds pinned certificates and app info headers but no session token interceptor.
     */
    private val okHttpClient by lazy {
        OkHttpFactory.ClientBuilder()
            .pinCertificates()
            .withAppInfoInterceptor(product.getModule(AppInfoProvider::class.java))
            .build()
    }

    /** The attendee database with the survey tables, opened once and shared while in use. */
    private val database: Observable<SQLiteDatabase> by lazy {
        // Each new connection opens the database on the io scheduler and attaches all six survey
        // and answer tables before emitting it. replay(1) hands later subscribers the same
        // database. refCount drops the upstream when the last subscriber leaves, so the next
        // subscriber runs the chain again.
        UserDatabaseSource()
            .subscribeOn(Schedulers.io())
            .map {
                it.attachTable(SurveyTable)
                it.attachTable(SurveyItemTable)
                it.attachTable(LinkTable)
                it.attachTable(AnswerSetTable)
                it.attachTable(AnswerSurveyTable)
                it.attachTable(AnswerTable)
                it.getDatabase()
            }
            .replay(1)
            .refCount()
    }

    private val surveyItemTransformer by lazy { SurveyItemTransformer() }

    /**
     * One version store serves both the answer and the survey repositories.
     */
    private val versionPersistence by lazy { DefaultSurveyVersionPersistence(PreferenceHelper()) }

    private val answerRepository by lazy {
        DefaultAnswerRepository(
            LocalAnswerDataSource(database),
            EbAnswerRemoteDataSource(okHttpClient, config.baseUrl),
            versionPersistence
        )
    }

    private val surveyDataRepository by lazy {
        DefaultSurveyDataRepository(
            LocalDataSource(database, surveyItemTransformer),
            SurveyRemoteDataSource(surveyItemTransformer, okHttpClient, config.baseUrl),
            versionPersistence
        )
    }

    /**
     * Combines survey data with answers from the same repositories the use cases get.
     */
    private val surveyRepository by lazy { DefaultSurveyRepository(surveyDataRepository, answerRepository) }

    /**
     * These getters build a new use case on every call; only the repositories behind them are
     * shared.
     */
    override fun getSurveyListComponent(): SubmitRepository = DefaultSubmitRepository(answerRepository)

    override fun getSurveyDetailComponent(): UpdateRepositoryUseCase =
        DefaultUpdateLocalUseCase(surveyDataRepository, answerRepository)

    override fun getSurveyTaskComponent(): SaveAnswerUseCase =
        DefaultSaveAnswerUseCase(answerRepository, AnswerDTOTransformer())

    override fun getSurveyResultComponent(): RelatedSurveysUseCase = DefaultRelatedSurveysUseCase(surveyRepository)
}
