/*
 * Collapse-from-details event; a null DataObjectInfo leaves the properties empty.
 */
package app.lanbemex.analytics

class TapCollapseFromDetailsEvent(dataObjectInfo: DataObjectInfo?) : LanbeMexTrackEvent() {
    override val key = "map_tap_collapse_from_details.v1"

    init {
        addDataObjectInfo(dataObjectInfo)
    }
}
