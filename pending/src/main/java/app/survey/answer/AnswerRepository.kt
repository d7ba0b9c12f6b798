package app.survey.answer

import app.survey.data.LinkedObject
import k.a.h_2

/**
 * The linked objects scope which stored answers a call reads or writes.
 */
internal interface AnswerRepository {

    /**
     * Saves the given [SurveyAnswer]
     * @return [AnswerResult.Success] or [AnswerResult.Error]
     */
    fun saveAnswer(answer: SurveyAnswer): h_2<AnswerResult>

    /**
     * @return [AnswerResult.Success] containing [SurveyAnswer]s or [AnswerResult.Error]
     */
    fun saveSurveyAnswers(surveyId: String, linkedObjects: List<LinkedObject>): h_2<AnswerResult>

    /**
     * Save an [AnswerItem]
     * @return [SaveAnswerResult]
     */
    fun saveAnswerItem(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): h_2<SaveAnswerResult>
}
