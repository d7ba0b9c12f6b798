/*
 * Tests MapProjectTransformer, which splits a map region's URL into a MapProject: the address
 * without its query, the customer and project names, an optional creation date and a live flag.
 */
package app.telrolin.domain

import app.lanbemex.data.MapRegion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapProjectTransformerTest {

    /**
     * Wraps the URL in a region with id 7 and an empty list, because the transformer takes a
     * MapRegion.
     */
    private fun transform(url: String) = MapProjectTransformer().transform(MapRegion(7, url, emptyList()))

    @Test
    fun tilesUrlGivesProjectWithoutQuery() {
        val project = transform("https://maps.test/v2/tiles?customer_name=acme&project_name=hall" +
                "&creation_date=2026-01-02T03:04:05&live=false")

        // The query is dropped from the base URL, creation_date becomes epoch milliseconds read as
        // UTC, and live=false sets isLive to false.
        assertEquals(MapProject("https://maps.test/v2/tiles", "acme", "hall", 1767323045000L, false), project)
    }

    @Test
    fun missingCreationDateAndLiveFlagAreAllowed() {
        val project = transform("https://maps.test/v2?customer_name=acme&project_name=hall")

        assertEquals(null, project.creationDate)
        // Without creation_date the date is null, and without live the map counts as live.
        assertEquals(true, project.isLive)
        // a map server on its own port keeps the port in the base address
        assertEquals("http://127.0.0.1:8765/map/v2", transform("http://127.0.0.1:8765/map/v2?customer_name=acme&project_name=hall").baseUrl)
    }

    @Test(expected = IllegalArgumentException::class)
    fun urlWithoutProjectIsRejected() {
        // Without project_name, the transform throws IllegalArgumentException.
        transform("https://maps.test/v2?customer_name=acme")
    }
}
