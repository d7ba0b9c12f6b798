package app.survey.answer

import app.survey.data.LinkedObject
import k.a.h_2

/**
 * Reads and uploads answers, tied to a survey id and its linked objects.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal interface AnswerDataSource {

    /**
     * Loads all [SurveyAnswer]s of the Survey
     * @return [AnswerResult.Success] containing [SurveyAnswer]s or [AnswerResult.Error]
     */
    fun loadSurveyAnswers(surveyId: String, linkedObjects: List<LinkedObject>): h_2<AnswerResult>

    /**
     * Loads an [AnswerItem]
     * @return [SaveAnswerResult]
     */
    fun loadAnswerItem(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): h_2<SaveAnswerResult>

    /** Upload the given [SurveyAnswer]s of the Survey */
    fun uploadAnswers(answers: List<SurveyAnswer>): h_2<AnswerResult>

    /** Get the current Version of the Survey */
    fun getSurveyVersion(): h_2<AnswerResult>
}
