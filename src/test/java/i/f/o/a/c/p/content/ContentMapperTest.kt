/*
 * Checks that ContentMapper turns the library's bot content (tiles and suggestion buttons) into
 * this package's content types and back again, and that it gives null when there is nothing to
 * convert.
 */
package i.f.o.a.c.p.content

import actions.BotButton
import actions.BotTileButton
import actions.SuggestionContent
import actions.TileContent
import actions.TileImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentMapperTest {

    private val mapper = ContentMapper()

    @Test
    fun tileAndSuggestionsMapBothWays() {
        val tile = TileContent().apply {
            title = "Keynote"
            button = BotTileButton("Open", "app://session?serial=101")
            image = TileImage("https://img/1.png", TileImage.ImageDisplayOption.CENTER, "Stage")
        }
        val library = listOf(tile, SuggestionContent(listOf(BotButton("Agenda"))))

        // The list keeps its order, so index 0 is the tile and index 1 holds the suggestions.
        val contents = mapper.toContentList(library)!!

        // The third field is null because the library tile sets nothing for it, and the image
        // becomes an AlignmentMode with the same url, display option and text.
        assertEquals(
            TileAdditionalContent("Keynote", TileButton("Open", "app://session?serial=101"), null,
                AlignmentMode("https://img/1.png", AlignmentMode.DisplayOption.CENTER, "Stage")),
            contents[0])
        assertEquals(SuggestionButtonsContent(listOf(AdditionalContentButton("Agenda"))), contents[1])
        // Mapping back gives a list equal to the input, so no field is lost in either direction.
        assertEquals(library, mapper.toLibraryContentList(contents))
    }

    @Test
    fun nothingConvertedGivesNull() {
        // An empty list gives null rather than an empty list, and a null input gives null in the
        // other direction.
        assertNull(mapper.toContentList(emptyList()))
        assertNull(mapper.toLibraryContentList(null))
    }
}
