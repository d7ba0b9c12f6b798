/*
 * Exposes the drawable id as a Java static field for Java callers.
 */
package app.surveys

/**
 * The drawables of the surveys screen.
 */
object SurveysDrawables {
    @JvmField val ic_survey_default = R.drawable.ic_survey_default
}
