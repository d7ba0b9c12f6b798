/*
 * Checks that LocationParser.parse builds a location from latitude and longitude strings. It must
 * return null when either string is missing, is not a number, is NaN or lies outside the valid
 * range.
 */
package app.core.location

import app.core.location.util.LocationParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationParserTest {

    @Test
    fun routeCoordinatesGiveALocation() {
        // The leading space in the longitude is accepted.
        val location = LocationParser.parse("52.37", " 4.89")!!

        // A delta of 0.0 demands exact doubles, which holds because parsing "52.37" gives the same
        // double as the literal.
        assertEquals(52.37, location.latitude, 0.0)
        assertEquals(4.89, location.longitude, 0.0)
    }

    @Test
    fun missingBrokenOrOutOfRangeCoordinatesGiveNone() {
        assertNull(LocationParser.parse(null, "4.89"))
        assertNull(LocationParser.parse("north", "4.89"))
        // 91 exceeds the latitude limit of 90, and below -180.5 falls under the longitude limit of
        // -180.
        assertNull(LocationParser.parse("91", "4.89"))
        assertNull(LocationParser.parse("52.37", "-180.5"))
        assertNull(LocationParser.parse("NaN", "4.89"))
    }
}
