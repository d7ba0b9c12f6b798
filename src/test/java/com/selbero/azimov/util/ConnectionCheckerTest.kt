/*
 * Checks that ConnectionChecker reports no connection when the ConnectivityManager has no active
 * network, and that its offline toast is shown once until reset clears that state.
 */
package com.selbero.azimov.util

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import com.selbero.azimov.StringResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectionCheckerTest {

    @Test
    fun offlineMessageIsShownOnceUntilReset() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no active network info is what makes checkConnection return false.
        shadowOf(manager).setActiveNetworkInfo(null)
        // Reset first, so any shown-once state left by an earlier test does not suppress the toast
        // here.
        ConnectionChecker.reset()

        assertFalse(ConnectionChecker.checkConnection())
        // A second offline check adds no toast, which the count of 1 below confirms.
        ConnectionChecker.checkConnection()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(context.getString(StringResourceIds.internet_connection_error), ShadowToast.getTextOfLatestToast())

        ConnectionChecker.reset()
        ConnectionChecker.checkConnection()
        // After reset, the next offline check shows the toast again, which brings the total to 2.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
