/*
 * Presenter base for MapScreen views that must accept MapViewState actions.
 */
package app.lanbemex.map

import app.core.presenter.BasePresenter
import app.view.state.MapViewState

abstract class MapScreenPresenter : BasePresenter<MapScreen>() {

    abstract fun dispatchAction(action: MapViewState)

}
