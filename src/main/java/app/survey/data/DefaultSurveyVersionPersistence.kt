/*
 * Stores the survey version and the answer version as strings in the store returned by
 * preferenceHelper.getSync(), each under its own fixed key. Every save and read is wrapped in a
 * Completable or Single built with create, so the store is only touched when a caller subscribes,
 * and again on each new subscription.
 */
package app.survey.data

import app.info.PreferenceHelper
import io.reactivex.Completable
import io.reactivex.Single

@Suppress("PrivatePropertyName")
internal class DefaultSurveyVersionPersistence(
        private val preferenceHelper: PreferenceHelper
) : SurveyVersionPersistence {

    private val KEY_ANSWER_VERSION = "com.pritelor.library.feature.surveys.data.answer.version"
    private val KEY_SURVEY_VERSION = "com.pritelor.library.feature.surveys.data.survey.version"

    override fun saveAnswerVersion(version: String) = Completable.create {
        preferenceHelper.getSync().putString(KEY_ANSWER_VERSION, version)

        it.onComplete()
    }

    override fun saveSurveyVersion(version: String) = Completable.create {
        preferenceHelper.getSync().putString(KEY_SURVEY_VERSION, version)

        it.onComplete()
    }

    override fun getAnswerVersion() = Single.create<String> {
        // A key that was never saved reads as null, and orEmpty turns that into an empty string,
        // so onSuccess never gets null, which RxJava rejects.
        val version = preferenceHelper.getSync().getString(KEY_ANSWER_VERSION, null).orEmpty()
        it.onSuccess(version)
    }

    override fun getSurveyVersion() = Single.create<String> {
        val version = preferenceHelper.getSync().getString(KEY_SURVEY_VERSION, null).orEmpty()
        it.onSuccess(version)
    }
}
