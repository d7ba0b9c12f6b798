/*
 * Every field has a default, so an instance built with no arguments is the empty data that is
 * already stale. Because these are data classes, two loads of the same content compare equal.
 */
package app.sponsorship.data.model

/**
 * Sponsored content for the schedule: how often it shows, the assets to show in turn, and when
 * the data goes stale (epoch millis; zero means stale at once). The defaults make the empty
 * data that a missing or unreadable store gives; stored as JSON, so every field has a default.
 */
data class SponsorshipData(
    val configuration: Configuration = Configuration(),
    val assets: List<Asset> = emptyList(),
    val expiry: Long = 0L
) {

    /**
     * @param displayInterval a sponsored item follows every this many schedule items; zero or
     * less shows none.
     */
    data class Configuration(val displayInterval: Int = 0)

    /**
     * One sponsored item: the same picture in several sizes, its alternative text and that
     * text's colour, the link it opens and its background colour.
     */
    data class Asset(
        val images: List<Image> = emptyList(),
        val altText: String? = null,
        val altTextColor: String? = null,
        val link: String = "",
        val color: String? = null
    ) {
        /**
         * An image whose stored form lacks a field gets an empty url or a zero width or height.
         */
        data class Image(val url: String = "", val width: Int = 0, val height: Int = 0)
    }
}
