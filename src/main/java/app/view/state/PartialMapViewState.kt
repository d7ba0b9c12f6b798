/*
 * Turns partial updates for the map screen into a full MapViewState. It follows the same pattern
 * as the detail reducer: Loading and Error clear the data, and Data fills the gaps in its incoming
 * MapData from the previous state before wrapping it. It also carries over center and
 * featureSelection. It rewrites selection and clears stepIndex while navigating. Any active
 * navigation wipes featureSelection. Steps run in order, and the last step overrides the
 * feature-selection carry-over done earlier.
 */
package app.view.state

import app.lanbemex.view.model.CenterViewModel
import app.lanbemex.view.model.FeatureSelectionViewModel
import app.lanbemex.view.model.HighlightState
import app.lanbemex.view.model.MapData
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.lanbemex.view.model.Selection

sealed class PartialMapViewState {
    abstract fun reduce(previousState: MapViewState): MapViewState

    class Loading : PartialMapViewState() {
        override fun reduce(previousState: MapViewState): MapViewState {
            return MapViewState(true, null, null)
        }
    }

    class Error(val reason: Throwable) : PartialMapViewState() {
        override fun reduce(previousState: MapViewState): MapViewState {
            return MapViewState(false, null, reason)
        }
    }

    class Data(val data: MapData) : PartialMapViewState() {
        override fun reduce(previousState: MapViewState): MapViewState {
            data.apply {
                if (map == null) {
                    map = previousState.data?.map
                    mapChanged = false
                } else if (map != previousState.data?.map) {
                    mapChanged = true
                }

                if (mapData == null) {
                    mapData = previousState.data?.mapData
                }

                if (center == null) {
                    // The previous center is carried with its flag set to false.
                    previousState.data?.center?.let { center = CenterViewModel(it.center, false) }
                }

                // Keep the previous feature selection when the new selection is unselected or highlights animate
                previousState.data?.featureSelection?.takeIf {
                    // When this holds, the carried selection replaces any featureSelection the
                    // update brought, even a non-null one.
                    selection?.isSelected == false
                            || highlights?.animate == true
                }?.let {
                    featureSelection = FeatureSelectionViewModel(it.feature, it.selectedId, false)
                }

                previousState.data?.highlights?.let { oldHighlight ->
                    this.highlights?.let { newHighlight ->
                        val highlights = oldHighlight.highlights.filter { it.isEnabled }.intersect(newHighlight.highlights)
                        // Old enabled highlights that also appear in the new set are appended as
                        // disabled copies. For old [A enabled] and new [A, C], the result is [A,
                        // C, A disabled] with animate on.
                        val disabledHighlights = highlights.map { it.copy(isEnabled = false) }
                        this.highlights = HighlightState(newHighlight.highlights + disabledHighlights, animate = true)
                    } ?: kotlin.run { this.highlights = HighlightState(oldHighlight.highlights, userInitiated) }
                }

                // A selected new selection with a non-null feature is replaced by that feature.
                // Otherwise the new selection is left as it is.
                selection?.let { newSelection ->
                    newSelection.feature?.takeIf { newSelection.isSelected }?.let { selection = it }
                    // Returning Unit makes let non-null, so the fallback below runs only when the
                    // update had no selection.
                    Unit
                } ?: kotlin.run {
                    // With no new selection, the previous one is carried with its last argument
                    // false.
                    previousState.data?.selection?.let { selection = Selection(it.featureId, it.feature, false) }
                }

                if (navigation == null) {
                    previousState.data?.navigation?.let {
                        navigation = NavigationViewModel(it.to, it.from, it.state, it.selectedStep)
                    }
                } else {
                    if (navigation?.state == NavigationState.CANCEL) {
                        navigation = null
                    } else if (navigation?.state == NavigationState.NAVIGATE) {
                        // A NAVIGATE update discards stepIndex.
                        stepIndex = null
                    }
                }

                // This runs last, so navigation, whether new or carried, clears featureSelection
                // even if it was carried over above.
                if (navigation != null) featureSelection = null
            }
            return MapViewState(false, data, null)
        }
    }
}
