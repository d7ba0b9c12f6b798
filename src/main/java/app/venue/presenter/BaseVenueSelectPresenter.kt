/*
 * Base presenter type for the venue-select view, whose bindIntents receives the state the screen
 * starts from.
 */
package app.venue.presenter

import app.core.presenter.BasePresenter

abstract class BaseVenueSelectPresenter : BasePresenter<VenueSelectView>() {
    abstract fun bindIntents(initialState: VenueSelectViewState)
}
