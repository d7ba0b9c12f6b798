/*
 * Map-centring event with a fixed key and no properties.
 */
package app.lanbemex.analytics

class MapCenterMapEvent : LanbeMexTrackEvent() {
    override val key = "map_center_map.v1"
}
