package app.lanbemex.data.location

/**
 * The source a location came from, as the map's location code names it.
 */
typealias LocationSourceType = app.telrolin.location.LocationSourceType
