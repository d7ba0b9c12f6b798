package app.survey.answer

import app.survey.data.LinkedObject
import io.reactivex.Flowable

/**
 * Reads and stores answers, tied to a survey id and its linked objects.
 */
@Suppress("MemberVisibilityCanBePrivate")
interface AnswerDataSource {

    /**
     * Loads all [SurveyAnswer]s of the Survey
     * @return [AnswerResult.Success] containing [SurveyAnswer]s or [AnswerResult.Error]
     */
    fun getAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult>

    /**
     * Saves an [AnswerItem]
     * @return [SaveAnswerResult]
     */
    fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): Flowable<SaveAnswerResult>

    /** Saves the given [SurveyAnswer] with its answers */
    fun saveSurveyAnswer(surveyAnswer: SurveyAnswer): Flowable<AnswerResult>
}
