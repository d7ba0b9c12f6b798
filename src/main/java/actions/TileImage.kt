/*
 * Holds where a tile's image comes from, how it is fitted into the tile, and its text for screen
 * readers.
 */
package actions

/**
 * Image of a [TileContent].
 *
 * @property url where the image is loaded from.
 * @property displayOption how the image is fitted into the tile.
 * @property altText text describing the image for accessibility.
 */
data class TileImage(
  val url: String,
  val displayOption: ImageDisplayOption,
  val altText: String
) {

  enum class ImageDisplayOption {
    CENTER,
    CROPPED
  }
}
