/*
 * Checks that the create delegate builds its value once and returns the same instance while a
 * strong reference to it is held.
 */
package app.lazy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class WeakLazyTest {

    private var created = 0

    private val value: StringBuilder by create {
        created++
        StringBuilder("v")
    }

    @Test
    fun valueIsCreatedOnceWhileItIsHeld() {
        val first = value
        val second = value
        assertSame(first, second)
        assertEquals(1, created)
    }
}
