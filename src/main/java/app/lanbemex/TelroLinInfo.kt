/*
 * Supplies a location update interval and a sighting expiry time through two Long getters.
 */
package app.lanbemex

/**
 * Timing settings of the map's location sources, in seconds: how often a location is asked for
 * and how long a beacon sighting stays valid.
 */
interface TelroLinInfo {
    fun getLocationUpdateInterval(): Long
    fun getExpiryTime(): Long
}
