/*
 * Carries a numeric venue serial that is used to look up a venue.
 */
package app.telrolin.domain

data class VenueSerialDTO(val serial: Long)
