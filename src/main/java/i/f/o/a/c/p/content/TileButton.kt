/*
 * Tile button pairing a title with a URI string, copied field by field to and from BotTileButton.
 */
package i.f.o.a.c.p.content

data class TileButton(
        val title: String,
        val uri: String
)
