/*
 * Presenter base for DetailScreen views that must accept DetailState actions.
 */
package app.lanbemex.detail

import app.core.presenter.BasePresenter
import app.view.state.DetailState

abstract class DetailScreenPresenter : BasePresenter<DetailScreen>() {

    abstract fun dispatchAction(action: DetailState)
}
