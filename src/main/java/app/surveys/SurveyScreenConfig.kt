/*
 * Each text is a plain string, so an implementation chooses its source. The empty view has its own
 * title and subtitle for each of its three states.
 */
package app.surveys

/**
 * The texts of the surveys screen: its empty, error and login states, the details section and the
 * submit button before and after submission.
 */
interface SurveyScreenConfig {
    val emptyTitle: String
    val emptySubtitle: String
    val emptyErrorTitle: String
    val emptyErrorSubtitle: String
    val emptyLoginTitle: String
    val emptyLoginSubtitle: String
    val emptyLoginCallToAction: String
    val detailsSectionTitle: String
    val detailsSectionSubtitle: String
    val submitButtonTitle: String
    val submittedTitle: String
}
