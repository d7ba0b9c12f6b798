/*
 * Both calls answer with a Flowable of SurveyResult, so a failure can arrive as an Error value.
 */
package survey.data

import io.reactivex.Flowable

/**
 * Stores surveys with their items and links, and reads them back by link.
 */
interface SurveyDataSource {
    fun saveSurveys(links: List<LinkItem>, surveys: List<Survey>): Flowable<SurveyResult>
    fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult>
}
