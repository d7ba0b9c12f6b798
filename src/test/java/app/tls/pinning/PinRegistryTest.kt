/*
 * Checks the host matching of PinRegistry after init: a wildcard pin covers exactly one extra
 * label, an exact pin added later beats it, and adding a pin for a wildcard host stores the bare
 * hash with its prefix.
 */
package app.tls.pinning

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinRegistryTest {
    /**
     * JUnit builds a new instance for each test, so every test starts from only the pins init
     * loads.
     */
    private val registry = PinRegistry().apply { init() }

    @Test
    fun aWildcardPinCoversOneLabelAndAnExactPinWins() {
        assertEquals("*.confluo.example", registry.findMatchingPin("api.confluo.example")?.hostname)
        assertNull(registry.findMatchingPin("a.b.confluo.example"))
        assertNull(registry.findMatchingPin("confluo.example"))

        registry.addPin(registry.createPin("api.confluo.example", "abc="))
        assertEquals("api.confluo.example", registry.findMatchingPin("api.confluo.example")?.hostname)
        assertEquals("*.confluo.example", registry.findMatchingPin("www.confluo.example")?.hostname)
    }

    @Test
    fun aNewPinForTheSameHostReplacesTheOldHashesAndHashesGetTheirPrefix() {
        registry.addPin(registry.createPin("*.cfcdn.example", "bare="))
        val pin = registry.findMatchingPin("img.cfcdn.example")!!
        // The matched pin holds just the new hash, given the sha256/ prefix.
        assertEquals(listOf("sha256/bare="), pin.hashes.toList())
        assertEquals(3, registry.getPins().size)
    }
}
