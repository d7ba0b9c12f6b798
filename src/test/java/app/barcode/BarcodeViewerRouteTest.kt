/*
 * Stores an attendee code for the current event, launches the barcode viewer route and finds the
 * BarcodeViewerFragment in the master frame. It then decodes the bitmap its ImageView shows to
 * check that the bitmap carries that code. It also checks that the screen shows the localized QR
 * instructions, all inside one Launcher.withBackend block.
 */
package app.barcode

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.config.LocalizedStrings
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.EventContext
import com.selbero.azimov.services.SyncPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class BarcodeViewerRouteTest {

    @Test
    fun theBarcodeRouteShowsTheAttendeesCodeAboveItsInstructions() {
        Launcher.withBackend {
            SyncPrefs.setQrCode(EventContext.getCurrentEventId(), "ATT-601")
            // The route's query parameters choose the format and the pixel size of the drawn code.
            val activity = Launcher.launch("/barcode_viewer?barcode_format=QR_CODE&width=300&height=300") as FragmentActivity
            val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as BarcodeViewerFragment

            val bitmap = (fragment.requireView().findViewById<ImageView>(ResourceIds.iv_barcode).drawable as BitmapDrawable).bitmap
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            // QRCodeReader is used directly, so the test fails if the route draws any other
            // format.
            val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
            assertEquals("ATT-601", code.text)
            assertTrue(Launcher.screenText(activity).contains(LocalizedStrings.getQrAlertInstructions()))
        }
    }
}
