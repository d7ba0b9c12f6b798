/*
 * Checks that BarcodeReaderFragment passes a QR code's text to its listener. Camera permission is
 * granted first. The fragment is attached to a bare activity, a generated QR image is handed to
 * CameraSource, and the main looper is idled so the read reaches the listener.
 */
package com.selbero.azimov.fragments

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.barcode.BarcodeGenerator
import com.pritelor.core.barcode.CameraSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BarcodeReaderFragmentTest {

    @Test
    fun aQrCodeBeforeTheCameraReachesTheListenerAsItsText() {
        // The permission is granted before the fragment is attached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val read = mutableListOf<String>()
        val reader = BarcodeReaderFragment()
        reader.setBarcodeListener { read.add(it.value) }
        // commitNow attaches the fragment at once, before a frame is presented.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, reader).commitNow()

        // Creates a 240 by 240 QR code image holding "TICKET-4711" and hands it to CameraSource.
        CameraSource.present(BarcodeGenerator(240, 240, "qr_code", "TICKET-4711").createBitmap())
        ShadowLooper.idleMainLooper()

        // The listener gets the code's text exactly once.
        assertEquals(listOf("TICKET-4711"), read)
    }
}
