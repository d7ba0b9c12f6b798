/*
 * Checks that tracking events compare by their key and properties: the same floor gives equal
 * events with equal hash codes, while another floor or another event type does not.
 */
package app.lanbemex.analytics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class LanbeMexTrackEventTest {

    @Test
    fun eventsAreEqualByKeyAndProperties() {
        assertEquals(MapChangeFloorEvent(2), MapChangeFloorEvent(2))
        assertEquals(MapChangeFloorEvent(2).hashCode(), MapChangeFloorEvent(2).hashCode())
        assertNotEquals(MapChangeFloorEvent(2), MapChangeFloorEvent(3))
        // same floor under another key is another event
        assertNotEquals(MapChangeFloorEvent(2), TapFloorButtonEvent(2))
    }
}
