package app.surveys

import app.ticket.BarcodeContract

/**
 * Surveys component interface.
 */
interface SurveysComponent : BarcodeContract {
    /**
     * Accesses the screen configuration.
     * @return The screen configuration.
     */
    val config: SurveyScreenConfig
}
