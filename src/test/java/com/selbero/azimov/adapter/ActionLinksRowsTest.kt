/*
 * Checks the rows of the action links screen against the test backend's links. The first test
 * opens the route through the launcher, finds the "Conference website" row among the list's child
 * views, and checks that a tap on it swaps the master frame for a web view loading the site. The
 * other two tests skip the screen's list. They build one row straight from the adapter, fed with a
 * hand-made cursor, to check a blank picture and a tap on a PDF link. Every test runs inside
 * Launcher.withBackend, so the route and the adapter both read the backend's event.
 */
package com.selbero.azimov.adapter

import android.database.MatrixCursor
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.callbacks.FragmentHost
import com.selbero.azimov.fragments.SectionListFragment
import com.selbero.azimov.fragments.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Launcher

/**
 * The rows of the action links screen (/action_links) for the backend's links of its section.
 */
@RunWith(RobolectricTestRunner::class)
class ActionLinksRowsTest {

    @Test
    fun theRouteShowsTheEventsLinksAndATapOpensTheWebsite() {
        Launcher.withBackend {
            val activity = Launcher.launchShowing("/action_links", SectionListFragment::class.java)
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.containsAll(listOf("Conference website", "Rate this app", "Harbour walk")))
            // The master frame holds the section list, and its ListView's children are the rows
            // that were laid out; only those children are searched below.
            val list = (activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as SectionListFragment).listView
            // Fails with NoSuchElementException if no laid-out row has this title, so the row must
            // be among the visible children.
            val website = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(ResourceIds.title).text.toString() == "Conference website" }
            // This link has a picture, so its thumbnail is shown. The second test checks the
            // opposite case.
            assertEquals(View.VISIBLE, website.findViewById<View>(ResourceIds.thumbnail).visibility)
            website.performClick()
            // Sits between the click and the checks, so the fragment change the click starts is in
            // place before the master frame is inspected.
            Launcher.settle()
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is WebViewFragment)
            // The web view's shadow records the last address loaded, which must be the link's site
            // address.
            assertEquals("https://demo-conf.example.com/", shadowOf(activity.findViewById<WebView>(ResourceIds.webview)).lastLoadedUrl)
        }
    }

    @Test
    fun aBlankPictureHidesTheRowsThumbnail() {
        Launcher.withBackend {
            // The columns follow linkRow's cursor: _id 2, serial "2", the title, type
            // "rate_this_app", empty data and url, and picture_url_android "blank". That last
            // value must leave the thumbnail GONE, not merely invisible.
            val rate = linkRow(arrayOf(2, "2", "Rate this app", "rate_this_app", "", "", "blank"))
            assertEquals("Rate this app", rate.findViewById<TextView>(ResourceIds.title).text.toString())
            assertEquals(View.GONE, rate.findViewById<View>(ResourceIds.thumbnail).visibility)
        }
    }

    /** A tap on a PDF link shows the download's progress dialog. */
    @Test
    fun aTapOnAPdfLinkShowsTheDownloadsProgress() {
        Launcher.withBackend {
            // Type "pdf" with the document's address in the data column. The click must open a
            // dialog that is still showing afterwards, which is the download's progress dialog.
            linkRow(arrayOf(3, "3", "Programme", "pdf", "http://127.0.0.1:8765/programme.pdf", "", "")).performClick()
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        }
    }

    /** The row that /action_links' adapter makes for one link (columns as the action links table's). */
    private fun linkRow(link: Array<Any>): View {
        // Opening the route first gives a real activity and a master-frame fragment that can act
        // as the adapter's FragmentHost.
        val activity = Launcher.launch("/action_links") as FragmentActivity
        val host = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as FragmentHost
        // The column names and their order must match the action links table, since the adapter
        // reads these columns from the cursor.
        val links = MatrixCursor(arrayOf("_id", "serial", "title", "type", "data", "url", "picture_url_android"))
        links.addRow(link)
        // Position 0 is the cursor's only row. With no view to reuse, getView inflates a new row,
        // and a ListView on the activity serves as its parent.
        return ActionLinksAdapter(host, links, false) { }.getView(0, null, ListView(activity))
    }
}
