package app.survey.answer

import app.survey.data.LinkedObject
import io.reactivex.Flowable

/**
 * The linked objects scope which stored answers a call reads or writes.
 */
interface AnswerRepository {

    /**
     * Fetches the remote answers and stores them locally
     * @return [AnswerResult.Success] or [AnswerResult.Error]
     */
    fun getRemoteAnswers(): Flowable<AnswerResult>

    /**
     * Submits the given [SurveyAnswer]s
     * @return [AnswerResult.Success] or [AnswerResult.Error]
     */
    fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult>

    /**
     * @return [AnswerResult.Success] containing [SurveyAnswer]s or [AnswerResult.Error]
     */
    fun getLocalAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult>

    /**
     * Save an [AnswerItem]
     * @return [SaveAnswerResult]
     */
    fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: AnswerItem<*>): Flowable<SaveAnswerResult>
}
