/*
 * Checks how DocumentManager names a document from its web address, and that a string which is no
 * web address gives no document.
 */
package com.selbero.azimov.content

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentManagerTest {

    private val manager = DocumentManager()

    @Test
    fun documentIsNamedByItsAddress() {
        // The percent-escaped space is decoded and the ".pdf" extension and the "?v=2" query are
        // dropped, which gives the title "Session Slides". The extension, upper-cased, is the
        // subtitle. The url stays exactly as given.
        val info = manager.findDocumentInfo("https://cdn.example.com/docs/Session%20Slides.pdf?v=2")!!

        assertEquals("Session Slides", info.title)
        assertEquals("PDF", info.subtitle)
        assertEquals("https://cdn.example.com/docs/Session%20Slides.pdf?v=2", info.url)
    }

    @Test
    fun pointerThatIsNoWebAddressNamesNoDocument() {
        // A bare identifier and an empty string both give null.
        assertNull(manager.findDocumentInfo("asset-42"))
        assertNull(manager.findDocumentInfo(""))
    }
}
