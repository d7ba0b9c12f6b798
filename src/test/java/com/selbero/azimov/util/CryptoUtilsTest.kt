/*
 * Checks the text format of CryptoUtils' digests, along with its lenient number parsing and its
 * clamping.
 */
package com.selbero.azimov.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CryptoUtilsTest {

    @Test
    fun hashAndHmacAreLowercaseHex() {
        // The expected digests are exact lowercase hex strings, so upper case or a different
        // length would fail the comparison.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptoUtils.hash("abc"))
        assertEquals(
            "f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
            CryptoUtils.hmac("key", "The quick brown fox jumps over the lazy dog", "HmacSHA256")
        )
    }

    @Test
    fun numbersThatDoNotParseGiveTheDefault() {
        assertNull(CryptoUtils.parseLong("12a", null))
        assertEquals(-1L, CryptoUtils.parseLong(null, -1L))
        // toLong trims the spaces before parsing; text that does not parse, such as "12a" above,
        // gives the default instead.
        assertEquals(42L, CryptoUtils.toLong(" 42 ", null))
        assertEquals(3, CryptoUtils.parseInt("x", 3))
        // clamp takes the value, then the minimum, then the maximum: 5 is above 0 so it gives 0,
        // and -300 is below -120 so it gives -120.
        assertEquals(0.0f, CryptoUtils.clamp(5f, -120f, 0f))
        assertEquals(-120.0f, CryptoUtils.clamp(-300f, -120f, 0f))
    }
}
