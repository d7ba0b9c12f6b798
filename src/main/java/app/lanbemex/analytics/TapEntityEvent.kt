/*
 * Entity-tap event that copies the tapped object's identifying fields.
 */
package app.lanbemex.analytics

class TapEntityEvent(dataObjectInfo: DataObjectInfo) : LanbeMexTrackEvent() {
    override val key = "map_tap_entity.v1"

    init {
        addDataObjectInfo(dataObjectInfo)
    }
}
