/*
 * Map region with its id, tiles URL and list of centre ids.
 */
package app.lanbemex.data

data class MapRegion(val id: Long, val tilesUrl: String, val centerIds: List<String>)
