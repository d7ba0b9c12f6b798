/*
 * Find-me event that records the current floor and, when a user location exists, coords as
 * "lat,lng".
 */
package app.lanbemex.analytics

import app.lanbemex.view.model.FindMeViewModel

class TapFindMeEvent(findMeViewModel: FindMeViewModel) : LanbeMexTrackEvent() {
    override val key = "map_tap_find_me.v1"

    init {
        properties["currentFloor"] = findMeViewModel.currentFloor

        addCoords("coords", findMeViewModel.userLocation)
    }

    /**
     * Changes this event in place and returns it, so calls can be chained.
     */
    fun withoutCoords(): TapFindMeEvent {
        properties.remove("coords")

        return this
    }
}
