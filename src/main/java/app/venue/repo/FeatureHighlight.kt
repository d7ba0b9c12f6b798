/*
 * Declares the read-only view of a listed place that the picker works with. VenueObject is one
 * implementation of it.
 */
package app.venue.repo

/**
 * A place as the place picker lists it: its serials, name and texts, picture and whether the
 * attendee marked it a favorite.
 */
interface FeatureHighlight {
    /** The place's serial in the event database. */
    val serial: String

    /** The serial the map knows the place by. */
    val originalSerial: String

    val name: String
    val title: String
    val subtitle: String
    val imageUrl: String?

    fun isFavorite(): Boolean
}
