package com.prisaza.dm.android.update

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UpdateServiceTest {

    private val notifications =
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun handle(url: String?) {
        val service = Robolectric.buildService(UpdateService::class.java).create().get()
        service.onHandleIntent(Intent().putExtra(UpdateService.ARCHIVE_URL, url))
    }

    @Test
    fun failedMapDownloadIsNotified() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(404, -1); exchange.close() }
        server.start()
        try {
            handle("http://127.0.0.1:${server.address.port}/maps/hall.zip")
        } finally {
            server.stop(0)
        }

        val shown = shadowOf(notifications).getNotification(UpdateService.NOTIFICATION_ID)
        assertEquals("Download Error", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(android.R.drawable.stat_sys_warning, shown.smallIcon.resId)
    }

    @Test
    fun intentWithoutArchiveIsIgnored() {
        handle("")

        assertNull(shadowOf(notifications).getNotification(UpdateService.NOTIFICATION_ID))
    }
}
