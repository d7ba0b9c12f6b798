/*
 * Checks that custom map pins are kept by PersistentStorage across a second open(): labels changed
 * with updatePinLabel survive, and removed pins stay removed.
 */
package com.selbero.azimov.content

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersistentStorageTest {
    @Test
    fun customPinsAreKeptAcrossOpens() {
        val storage = PersistentStorage()
        storage.open(RuntimeEnvironment.getApplication())
        // addPin returns the id that the later update, remove and label reads take.
        val hall = storage.addPin("Hall A", "48.85", "2.35", "pin_blue")
        val cafe = storage.addPin("Cafe", "48.86", "2.34", "pin_red")
        storage.updatePinLabel(hall, "Main hall")
        storage.removePin(cafe)

        // A new open reads the same file.
        storage.open(RuntimeEnvironment.getApplication())
        assertEquals("Main hall", storage.getPinLabel(hall))
        // A removed pin has no label, so null comes back.
        assertNull(storage.getPinLabel(cafe))
        // Only the hall pin is left. use closes the cursor after counting.
        storage.getCustomPins().use { assertEquals(1, it.count) }
        storage.close()
    }
}
