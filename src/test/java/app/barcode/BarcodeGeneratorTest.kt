/*
 * Renders barcodes with BarcodeGenerator under Robolectric and decodes them back with ZXing to
 * check that the content survives. It also checks that a format name the generator does not know,
 * or no name at all, yields null instead of a bitmap.
 */
package app.barcode

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodeGeneratorTest {

    @Test
    fun drawsTheBarcodeOfAFormatNamedInAnyCaseWithOrWithoutUnderscores() {
        // Format names are matched ignoring case and underscores, so all three spellings name the
        // same format.
        for (format in listOf("qr_code", "QRCODE", "Qr_Code")) {
            val bitmap = BarcodeGenerator(120, 120, format, "attendee-101").createBitmap()
            assertNotNull(format, bitmap)
            // Read back, the picture holds the content.
            val pixels = IntArray(bitmap!!.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            // RGBLuminanceSource takes ARGB ints in row order, which getPixels fills here with a
            // stride equal to the width.
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            assertEquals("attendee-101", MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        }
    }

    @Test
    fun anUnknownFormatGivesNoBitmap() {
        assertNull(BarcodeGenerator(120, 120, "hologram", "attendee-101").createBitmap())
        // A null format is treated like an unknown one.
        assertNull(BarcodeGenerator(120, 120, null, "attendee-101").createBitmap())
    }
}
