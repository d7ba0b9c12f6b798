package com.pritelor.core.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.barcode.BarcodeViewerFragment
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.EventContext
import com.selbero.azimov.services.SyncPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class NavActivityTest {

    @Test
    fun theActivityShowsTheScreenOfItsRouteUnderItsToolbar() {
        SyncPrefs.setQrCode(EventContext.getCurrentEventId(), "ATT-602")
        val intent = Intent(RuntimeEnvironment.getApplication(), NavActivity::class.java)
            .putExtra(NavActivity.ARG_NAV, Uri.parse("/barcode_viewer?barcode_format=QR_CODE&width=200&height=200"))
        val controller = Robolectric.buildActivity(NavActivity::class.java, intent).setup()
        Launcher.settle(500)
        val activity = controller.get()

        assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_content) is BarcodeViewerFragment)
        val toolbar = activity.findViewById<Toolbar>(ResourceIds.tb_actionbar)
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertNotNull(activity.supportActionBar)
        controller.pause().stop().destroy()
    }
}
