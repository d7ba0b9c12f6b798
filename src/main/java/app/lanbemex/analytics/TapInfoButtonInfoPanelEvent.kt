/*
 * Info-panel button event that copies the given object's identifying fields into the properties.
 */
package app.lanbemex.analytics

class TapInfoButtonInfoPanelEvent(dataObjectInfo: DataObjectInfo) : LanbeMexTrackEvent() {
    override val key = "map_tap_info_button_info_panel.v1"

    init {
        addDataObjectInfo(dataObjectInfo)
    }
}
