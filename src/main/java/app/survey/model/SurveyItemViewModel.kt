package app.survey.model

/**
 * One row of the survey list: a title, a question or a submit row.
 */
interface SurveyItemViewModel
