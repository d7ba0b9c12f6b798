/*
 * Checks that a MapDownloader given no server address falls back to a default base URL that uses
 * https, read through _baseUrl.
 */
package com.prisaza.dm.android.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapDownloaderTest {

    @Test
    fun theMapServerIsAskedOverHttpsWhenNoAddressIsGiven() {
        val downloader = MapDownloader(RuntimeEnvironment.getApplication(), "demo", true)

        assertEquals("https://update.mapserver.example/map/v2/", downloader._baseUrl)
    }
}
