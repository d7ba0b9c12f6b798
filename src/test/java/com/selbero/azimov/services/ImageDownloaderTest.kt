/*
 * Checks that a second download request for a URL whose first request is still queued gets its
 * callback too.
 */
package com.selbero.azimov.services

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ImageDownloaderTest {

    @Test
    fun secondCallerForAKeyStillDownloadingHearsTheResult() {
        val gate = CountDownLatch(1)
        // holds the download on the disk thread until both callers have asked
        ThreadManager.getDisk().execute { gate.await() }
        val heard = CountDownLatch(2)
        repeat(2) {
            // Both calls use the same URL, so the second arrives while the first is held. Only the
            // callback's run is counted, whatever its three arguments.
            ImageDownloader.download(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/hall.png") { _, _, _ -> heard.countDown() }
        }
        gate.countDown()

        // Waits up to 5 seconds for both callbacks to count down.
        assertTrue(heard.await(5, TimeUnit.SECONDS))
    }
}
