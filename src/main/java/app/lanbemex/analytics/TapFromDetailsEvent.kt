/*
 * Tap-from-details event that copies the given object's fields into the properties.
 */
package app.lanbemex.analytics

class TapFromDetailsEvent(dataObjectInfo: DataObjectInfo) : LanbeMexTrackEvent() {
    override val key: String = "map_tap_from_details.v1"

    init {
        addDataObjectInfo(dataObjectInfo)
    }
}
