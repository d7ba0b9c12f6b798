/*
 * Turns partial updates for the detail screen into a full DetailState, one reduce call per update.
 * Loading and Error discard all earlier data. Data fills each null field of its incoming
 * DetailData from the previous state, so an update only needs to carry what changed. Data edits
 * its own DetailData object in place and then wraps that same object in the new state.
 */
package app.view.state

import app.lanbemex.view.model.DetailData
import app.lanbemex.view.model.HighlightState
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.lanbemex.view.model.Selection

sealed class PartialDetailState {
    abstract fun reduce(previousState: DetailState): DetailState

    class Loading : PartialDetailState() {
        override fun reduce(previousState: DetailState): DetailState {
            // Previous data and error are both dropped, so anything on screen is cleared until a
            // Data update arrives.
            return DetailState(true, null, null)
        }
    }

    class Error(val reason: Throwable) : PartialDetailState() {
        override fun reduce(previousState: DetailState): DetailState {
            return DetailState(false, null, reason)
        }
    }

    class Data(val data: DetailData) : PartialDetailState() {
        override fun reduce(previousState: DetailState): DetailState {
            data.apply {
                // A null map means the update carried no map, so the old one is reused and marked
                // unchanged. A differing map sets mapChanged, and an equal map leaves the flag as
                // the update set it.
                if (map == null) {
                    map = previousState.data?.map
                    mapChanged = false
                } else if (map != previousState.data?.map) {
                    mapChanged = true
                }

                mapData ?: kotlin.run {
                    mapData = previousState.data?.mapData
                }

                if (feature == null)  {
                    feature = previousState.data?.feature
                }

                if (detail == null)  {
                    detail = previousState.data?.detail
                }

                if (mapState == null) {
                    mapState = previousState.data?.mapState
                }

                // Nothing is merged when there were no previous highlights, so the new ones stay
                // exactly as given.
                previousState.data?.highlights?.let { oldHighlight ->
                    this.highlights?.let { newHighlight ->
                        val highlights = oldHighlight.highlights.filter { it.isEnabled }.intersect(newHighlight.highlights)
                        val disabledHighlights = highlights.map { it.copy(isEnabled = false) }
                        this.highlights = HighlightState(newHighlight.highlights + disabledHighlights, animate = true)
                    } ?: kotlin.run { this.highlights = HighlightState(oldHighlight.highlights, userInitiated) }
                }

                if (selection == null && previousState.data != null) {
                    // The carried selection is rebuilt with its last argument false rather than
                    // reused.
                    previousState.data.selection?.let { selection = Selection(it.featureId, it.feature, false) }
                }

                if (navigation == null) {
                    previousState.data?.navigation?.let {
                        navigation = NavigationViewModel(it.to, it.from, it.state, it.selectedStep)
                    }
                } else {
                    // CANCEL is consumed here: navigation becomes null, so later updates find no
                    // previous navigation to carry.
                    if (navigation?.state == NavigationState.CANCEL) {
                        navigation = null
                    }
                }

            }
            // Every Data update yields a non-loading, error-free state.
            return DetailState(false, data, null)
        }
    }
}
