/*
 * Exposes the view ids as Java static fields for Java callers.
 */
package app.surveys

/**
 * The views of the surveys screen: the list of survey rows and its empty view.
 */
object SurveyViewIds {
    @JvmField val rv_surveys = R.id.rv_surveys
    @JvmField val ev_surveys = R.id.ev_surveys
}
