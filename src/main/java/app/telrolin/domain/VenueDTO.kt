package app.telrolin.domain

/**
 * DTO for a venue.
 *
 * @property[originalSerial] The original venue serial.
 */
data class VenueDTO(val originalSerial: String)
