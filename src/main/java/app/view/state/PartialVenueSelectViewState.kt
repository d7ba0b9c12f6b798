/*
 * Turns venue-select updates into a VenueSelectViewState. Loading and Error drop the list. Data
 * keeps the previous venues when the update has none.
 */
package app.view.state

import app.lanbemex.view.model.VenueList
import app.venue.presenter.VenueSelectViewState

sealed class PartialVenueSelectViewState {
    abstract fun reduce(previousState: VenueSelectViewState): VenueSelectViewState

    class Loading : PartialVenueSelectViewState() {
        override fun reduce(previousState: VenueSelectViewState): VenueSelectViewState {
            return VenueSelectViewState(true, null, null)
        }
    }

    class Error(val reason: Throwable) : PartialVenueSelectViewState() {
        override fun reduce(previousState: VenueSelectViewState): VenueSelectViewState {
            return VenueSelectViewState(false, null, reason)
        }
    }

    class Data(val data: VenueList) : PartialVenueSelectViewState() {
        override fun reduce(previousState: VenueSelectViewState): VenueSelectViewState {
            // Only venues fall back to the previous state. The selected venue always comes from
            // the update, even when it is null.
            val updatedVenue = data.venues ?: previousState.data?.venues
            return VenueSelectViewState(false, VenueList(updatedVenue, data.selectedVenue), null)
        }
    }
}
