/*
 * Exposes the layout ids as Java static fields, one for the screen and one for each row kind, so
 * Java code reads them without going through INSTANCE.
 */
package app.surveys

/**
 * The layouts of the surveys screen and its rows.
 */
object SurveysLayouts {
    @JvmField val fragment_survey = R.layout.fragment_survey
    @JvmField val survey_title_row = R.layout.survey_title_row
    @JvmField val survey_text_question_row = R.layout.survey_text_question_row
    @JvmField val survey_single_select_question_row = R.layout.survey_single_select_question_row
    @JvmField val survey_multi_select_question_row = R.layout.survey_multi_select_question_row
    @JvmField val survey_rating_question_row = R.layout.survey_rating_question_row
    @JvmField val survey_true_false_question_row = R.layout.survey_true_false_question_row
    @JvmField val survey_submit_row = R.layout.survey_submit_row
}
