/*
 * Minimal contract every survey entry exposes: a string id and title.
 */
package survey.domain

interface SurveyItem {
    val id: String
    val title: String
}
