/*
 * Each subclass is one event of the venue picker and builds the next full state from the previous
 * one, so a stream of these events can be folded through reduce into what the screen shows. Only
 * Data keeps parts of the old list; Loading carries the whole list over, and Error drops it.
 */
package com.pritelor.lanbemex.view.state

import app.lanbemex.view.model.VenueList
import app.venue.presenter.VenueSelectViewState

/**
 * One change of the place picker's state, folded into the previous state by [reduce].
 */
sealed class PartialVenueSelectViewState {
    abstract fun reduce(previousState: VenueSelectViewState): VenueSelectViewState

    /** Loading keeps the list and search text already shown. */
    class Loading : PartialVenueSelectViewState() {
        override fun reduce(previousState: VenueSelectViewState): VenueSelectViewState =
            VenueSelectViewState(true, previousState.venueList, null)
    }

    /**
     * An error discards the list and the search text, so a later Data starts from nothing and
     * fills only the fields it carries.
     */
    class Error(val reason: Throwable) : PartialVenueSelectViewState() {
        override fun reduce(previousState: VenueSelectViewState): VenueSelectViewState =
            VenueSelectViewState(false, null, reason)
    }

    /** New places or a new search text; the field not given keeps its previous value. */
    class Data(val data: VenueList) : PartialVenueSelectViewState() {
        /**
         * Merge example: previous venues [A] with search "caf", then Data with venues [B] and a
         * null search text, gives venues [B] with search "caf".
         */
        override fun reduce(previousState: VenueSelectViewState): VenueSelectViewState {
            val previous = previousState.venueList
            return VenueSelectViewState(
                false,
                VenueList(data.venues ?: previous?.venues, data.searchText ?: previous?.searchText),
                null
            )
        }
    }
}
