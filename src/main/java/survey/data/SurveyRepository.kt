/*
 * Reactive survey access: fetch a survey by link, submit answers for link items and surveys, and
 * list remote surveys.
 */
package survey.data

import io.reactivex.Flowable

interface SurveyRepository {
    fun fetchSurvey(link: SurveyLink): Flowable<SurveyResult>
    fun submitAnswers(linkItems: List<LinkItem>, surveys: List<Survey>) : Flowable<SurveyResult>
    fun getRemoteSurveys(): Flowable<SurveyResult>
}
