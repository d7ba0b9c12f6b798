package com.pritelor.gtcmobile

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.info.ProductBase
import com.pritelor.gtcmobile.sso.LoginWebDialog
import com.pritelor.gtcmobile.sso.NvidiaSSOAttendeeApi
import com.selbero.azimov.services.SyncPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class SsoLoginRouteTest {

    /** The sign-on page is a service not rebuilt: the test plays its redirect with the token it hands out. */
    @Test
    fun theSignOnPagesTokenSignsInThroughTheProxyAndStays() {
        Launcher.withBackend {
            // After a sign-out (the /logout route) a sign-on starts afresh.
            val activity = Launcher.launch("/logout") as FragmentActivity
            val config = SsoConfig()
            val results = mutableListOf<Boolean?>()
            val api = NvidiaSSOAttendeeApi(config, ProductBase.getInstance())
            api.startLogin(activity) { results += it }
            Launcher.settle(500)
            val dialog = ShadowDialog.getLatestDialog() as LoginWebDialog
            val webView = dialog.findViewById<WebView>(R.id.wv_web_view)
            assertEquals(config.getFullAuthPath(), shadowOf(webView).lastLoadedUrl)

            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, config.getFullRedirectPath() + "?authToken=sso-1")
            Launcher.settle()

            // The proxy's answer: a failed proxy login reports false after the page's true.
            assertEquals(listOf<Boolean?>(true, true), results)
            assertFalse(dialog.isShowing)
            // The backend's account check knows the proxy's sign-on: it grants access, and the attendee stays signed in.
            val verified = mutableListOf<Boolean?>()
            api.verifyAccount { verified += it }
            Launcher.settle()
            assertEquals(listOf<Boolean?>(true), verified)
            assertTrue(SyncPrefs.getExternalUserId(), SyncPrefs.getExternalUserId().startsWith("gtcmobile:"))
        }
    }
}
