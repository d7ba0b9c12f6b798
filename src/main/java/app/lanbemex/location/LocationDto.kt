package app.lanbemex.location

/**
 * A location with its level and source, as the location sources name it.
 */
typealias LocationDto = LocationDTO
