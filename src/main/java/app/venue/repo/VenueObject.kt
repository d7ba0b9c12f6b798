package app.venue.repo

/**
 * A place of a map region as read from the event database, with its favorite mark.
 */
data class VenueObject(
    override val serial: String,
    override val originalSerial: String,
    override val title: String,
    override val subtitle: String,
    val pictureUrl: String?,
    val isFavourite: Boolean
) : FeatureHighlight {
    override val name: String
        get() = title

    override val imageUrl: String?
        get() = pictureUrl

    override fun isFavorite(): Boolean = isFavourite
}
