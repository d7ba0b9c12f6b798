/*
 * Opens category, content and sharing routes through the launcher against the test backend. It
 * checks the text on screen, or, for the content page, the HTML file the web view loads.
 */
package com.selbero.azimov.fragments

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Launcher
import java.io.File
import java.net.URI

/**
 * Category lists, a content page and the share-my-schedule screens opened by their links, against
 * stubs/backend's event (categories Tracks > Mobile, Data and Social).
 */
@RunWith(RobolectricTestRunner::class)
class CategoryAndShareRoutesTest {

    @Test
    fun categoryRouteListsTheTopLevelCategories() {
        Launcher.withBackend {
            val activity = Launcher.launchShowing("/event_category", EventCategoryFragment::class.java)
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.containsAll(listOf("Tracks", "Social")))
            // Mobile is a subcategory, so the top-level list leaves it out.
            assertFalse(text.contains("Mobile"))
        }
    }

    @Test
    fun categoryRouteOfACategoryListsItsSubCategories() {
        Launcher.withBackend {
            // Category 401 is the one whose subcategories are Mobile and Data. Social, a top-level
            // category, is not listed.
            val text = Launcher.screenText(Launcher.launch("/event_category?category=401"))
            assertTrue(text.toString(), text.containsAll(listOf("Mobile", "Data")))
            assertFalse(text.contains("Social"))
        }
    }

    @Test
    fun friendsRouteOffersToShareTheScheduleWhileNotSharing() {
        Launcher.withBackend {
            val activity = Launcher.launch("/friends") as FragmentActivity
            // While the schedule is not shared, the friends route shows the fragment that offers
            // to share it.
            assertTrue(activity.supportFragmentManager.fragments.any { it is ShareMyScheduleActivateFragment })
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.containsAll(listOf("Share your schedule", "Share my schedule")))
        }
    }

    @Test
    fun htmlRouteOfAPageLoadsItsHtmlWithItsPicture() {
        Launcher.withBackend { backend ->
            val activity = Launcher.launchShowing("/html?page=1", WebViewFragment::class.java)
            // The web view is given a file address. The test reads that file to get the page's
            // HTML.
            val html = File(URI(shadowOf(activity.findViewById<WebView>(ResourceIds.webview)).lastLoadedUrl)).readText()
            // The picture's src must start with the running backend's base url, followed by the
            // pictures path.
            assertTrue(html, html.startsWith("<h1>Visitor guide</h1>") && html.contains("<img src=\"${backend.baseUrl}pictures/harbour-road.png\""))
        }
    }
}
