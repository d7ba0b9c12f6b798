/*
 * Abstract presenter base bound to SurveyView, with no members of its own.
 */
package app.survey.view

import app.core.presenter.BasePresenter

internal abstract class SurveyListBase : BasePresenter<SurveyView>()
