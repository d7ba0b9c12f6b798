/*
 * Floor-change event that stores the new floor under newFloor.
 */
package app.lanbemex.analytics

class MapChangeFloorEvent(floor: Int) : LanbeMexTrackEvent() {
    override val key = "map_change_floor.v1"

    init {
        properties["newFloor"] = floor
    }
}
