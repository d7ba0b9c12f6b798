/*
 * Common shape for survey items: each exposes an id and title.
 */
package survey.data

interface SurveyItem {
    val id: String
    val title: String
}
