/*
 * Floor-button tap event that stores the given floor as currentFloor.
 */
package app.lanbemex.analytics

class TapFloorButtonEvent(floor: Int) : LanbeMexTrackEvent() {
    override val key = "map_tap_floor_button.v1"

    init {
        properties["currentFloor"] = floor
    }
}
