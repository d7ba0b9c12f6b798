/*
 * A data class of three required fields, plus a two-value DisplayOption choosing between centered
 * and cropped fitting.
 */
package i.f.o.a.c.p.content

/**
 * The image of a tile: its url, how it is fitted in the tile, and its text for accessibility.
 * Mapped one to one from the library's TileImage.
 */
data class AlignmentMode(
        val url: String,
        val displayOption: DisplayOption,
        val altText: String
) {

    enum class DisplayOption {
        CENTER,
        CROPPED
    }
}
