/*
 * Checks ActionListJsonCodec both ways. Tile, quick-reply and suggestion contents must come back
 * equal after an encode followed by a decode. Hand-written JSON shows how decoding treats an
 * unknown entry type, an entry without a type, null input, a null description and an unknown image
 * display option.
 */
package actions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionListJsonCodecTest {

    private val codec = ActionListJsonCodec()

    @Test
    fun contentsSurviveEncodeAndDecode() {
        val tile = TileContent().apply {
            title = "Keynote"
            description = "Main hall"
            button = BotTileButton("Open", "app://event?serial=7")
            image = TileImage("https://img/1.png", TileImage.ImageDisplayOption.CENTER, "Stage")
        }
        val contents = listOf(tile, QuickReplyContent(listOf(BotButton("Yes"), BotButton("No"))), SuggestionContent(listOf(BotButton("Agenda"))))

        // assertEquals on the lists holds only if each content class compares by its fields,
        // including TileContent's properties set through apply.
        assertEquals(contents, codec.decode(codec.encode(contents)))
    }

    @Test
    fun unknownTypesAreSkippedAndBrokenJsonGivesNull() {
        val json = """[{"type":"carousel","payload":{}},{"type":"quick_reply","payload":{"buttons":[{"button_text":"Ok"}]}}]"""

        assertEquals(listOf(QuickReplyContent(listOf(BotButton("Ok")))), codec.decode(json))
        // An entry lacking "type" makes the whole decode null, unlike the carousel entry above,
        // which is only skipped.
        assertNull(codec.decode("[{\"payload\":{}}]"))
        assertNull(codec.decode(null))
    }

    @Test
    fun unknownImageDisplayOptionFallsBackToCropped() {
        val json = """[{"type":"tile_response","payload":{"title":"T","description":null,
            "button":{"title":"B","url":"u"},
            "image":{"url":"i","accessibilityText":"a","displayOptions":"stretched"}}}]"""

        val tile = codec.decode(json)!!.single() as TileContent

        assertEquals(TileImage("i", TileImage.ImageDisplayOption.CROPPED, "a"), tile.image)
        assertNull(tile.description)
    }
}
