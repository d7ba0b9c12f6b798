package com.pritelor.integration.linkedin

import app.core.ext.ProductComponents
import app.core.model.Product
import com.pritelor.integration.linkedin.data.auth.LinkedInOAuthSettings
import com.pritelor.integration.linkedin.view.LinkedInDialogActivity
import com.pritelor.integration.linkedin.view.LinkedInLoginDialog
import com.selbero.azimov.Settings2
import com.selbero.azimov.content.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class LinkedInLoginRouteTest {

    /** LinkedIn's sign-in page is a service not rebuilt: the test leaves it as a user would, by cancelling. */
    @Test
    fun loginOpensTheLinkedInPageByItsRouteAndACancelReportsNoLogin() {
        // The event's LinkedIn app key and secret (made-up; the backend's event has none).
        val appKey = Settings2.buildCacheKey(LinkedInOAuthSettings.AUTH_LINKEDIN_KEY, null)
        val appSecret = Settings2.buildCacheKey(LinkedInOAuthSettings.AUTH_LINKEDIN_SECRET, null)
        Launcher.withBackend {
            val main = Launcher.launch("/schedule")
            CacheManager.getInstance().put(appKey, "demo-linkedin-app")
            CacheManager.getInstance().put(appSecret, "demo-linkedin-secret")
            val loginManager = ProductComponents.getAppComponent(Product.getInstance(), LinkedInComponent::class).getLoginManager()

            val login = loginManager.login().test()
            Launcher.settle(1000)
            val started = shadowOf(main).nextStartedActivity
            assertEquals(LinkedInDialogActivity::class.java.name, started.component!!.className)

            val page = Robolectric.buildActivity(LinkedInDialogActivity::class.java, started).setup().get()
            val dialog = ShadowDialog.getLatestDialog() as LinkedInLoginDialog
            dialog.cancel()
            Launcher.settle(1000)

            login.assertValue(false)
            assertTrue(page.isFinishing)
            CacheManager.getInstance().put(appKey, null)
            CacheManager.getInstance().put(appSecret, null)
        }
    }
}
