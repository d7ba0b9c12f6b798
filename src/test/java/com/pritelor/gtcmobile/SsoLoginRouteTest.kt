package com.pritelor.gtcmobile

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.info.ProductBase
import com.pritelor.gtcmobile.sso.LoginWebDialog
import com.pritelor.gtcmobile.sso.NvidiaSSOAttendeeApi
import com.selbero.azimov.Settings2
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.services.AttendeeManager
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
            // a page of the sign-on on the way to its redirect loads in the dialog and reports nothing
            assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, config.ssoBaseUrl() + "/idp/sign-in"))
            assertEquals(listOf<Boolean?>(), results)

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

    /** With the event's sign-in set to the single sign-on, its attendee's meetings of the proxy show on the /schedule agenda. */
    @Test
    fun afterTheSignOnTheAttendeesMeetingsShowOnTheAgenda() {
        // a first start: the preferences of an earlier test's login (its permissions) stay open across tests
        AppPreferences.reinitialize()
        val authType = Settings2.buildCacheKey("CONFIG_auth_type", "")
        CacheManager.getInstance().put(authType, "sso_proxy")
        try {
            Launcher.withBackend {
                // the product makes its login service for the setting, as at a start
                AttendeeManager.clearCache()
                // signed out, the social network's screen offers its login button (EmptyView.setLoginAction)
                val activity = Launcher.launch("/psn")
                Launcher.click(activity, "Log in")
                Launcher.settle(500)
                val webView = (ShadowDialog.getLatestDialog() as LoginWebDialog).findViewById<WebView>(R.id.wv_web_view)
                // the page's token names attendee 601, who takes part in two meetings of meetings.json
                shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, SsoConfig().getFullRedirectPath() + "?authToken=601")
                Launcher.settle()
                Launcher.leave(activity)
                val text = Launcher.screenShowing(Launcher.launch("/schedule"), "Product demo")
                assertTrue(text.toString(), text.containsAll(listOf("Partnership talk", "Product demo")))
                // each meeting's row shows its place by name
                assertEquals(text.toString(), "Room Atlas", text[text.indexOf("Partnership talk") + 1])
            }
        } finally {
            CacheManager.getInstance().put(authType, "")
        }
    }
}
