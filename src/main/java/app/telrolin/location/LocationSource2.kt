package app.telrolin.location

/**
 * The source a location came from, as the navigation use case names it.
 */
typealias LocationSource2 = LocationSourceType
