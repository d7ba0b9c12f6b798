/*
 * Route event: the object fields come from the destination and startingCoords from the origin's
 * location; each is skipped when null.
 */
package app.lanbemex.analytics

import app.lanbemex.view.model.NavigationViewModel

class TapRouteToHereEvent(navigationViewModel: NavigationViewModel) : LanbeMexTrackEvent() {
    override val key: String = "map_tap_route_to_here.v1"

    init {
        addDataObjectInfo(navigationViewModel.to?.dataObjectInfo)

        addCoords("startingCoords", navigationViewModel.from?.location)
    }

    /**
     * Removes startingCoords from this same instance and returns it.
     */
    fun withoutStartingCoords(): TapRouteToHereEvent {
        properties.remove("startingCoords")

        return this
    }
}
