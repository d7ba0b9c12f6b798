/*
 * Tile attachment with a required title and button, where description and image default to null.
 */
package i.f.o.a.c.p.content

data class TileAdditionalContent(
        val title: String,
        val button: TileButton,
        val description: String? = null,
        val image: AlignmentMode? = null
) : MessageContent
