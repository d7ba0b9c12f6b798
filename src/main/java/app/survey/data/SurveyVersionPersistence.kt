package app.survey.data

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Simple abstraction for storing the Survey and Answer versions
 */
interface SurveyVersionPersistence {

    /**
     * Each save overwrites the one stored value for that kind of version.
     */
    fun saveSurveyVersion(version: String): Completable

    /**
     * Emits an empty string when no version has been saved.
     */
    fun getSurveyVersion(): Single<String>

    fun saveAnswerVersion(version: String): Completable

    fun getAnswerVersion(): Single<String>
}
