/*
 * Nests the promo body as optional data, then a configuration carrying the display interval and a
 * list of assets, each asset holding several sized images plus an optional caption, caption
 * colour, link and colour.
 */
package com.pritelor.library.feature.sponsorship.data.remote.eventbase

/**
 * The body of the schedule promo endpoint, read by Gson with snake_case keys (alt_text,
 * display_interval, ...). Fields the server may leave out are nullable or default to empty.
 */
data class EventbaseSponsorshipResponse(
    val data: Data? = null
) {

    data class Data(
        val configuration: Configuration = Configuration(),
        val assets: List<Asset> = emptyList()
    )

    data class Configuration(val displayInterval: Int = 0)

    data class Asset(
        val images: List<Image> = emptyList(),
        val altText: String? = null,
        val altTextColor: String? = null,
        val link: String? = null,
        val color: String? = null
    )

    data class Image(val url: String = "", val width: Int = 0, val height: Int = 0)
}
