package com.selbero.azimov.adapter

import android.database.MatrixCursor
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.callbacks.FragmentHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

/**
 * The rows of the action links screen (/action_links) for the links of its section.
 */
@RunWith(RobolectricTestRunner::class)
class ActionLinksRowsTest {

    @Test
    fun aLinkRowShowsItsTitleAndABlankPictureHidesItsThumbnail() {
        Launcher.withBackend {
            val activity = Launcher.launch("/action_links") as FragmentActivity
            val host = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as FragmentHost
            val links = MatrixCursor(arrayOf("_id", "serial", "title", "type", "data", "url", "picture_url_android"))
            links.addRow(arrayOf<Any>(1, "1", "Conference website", "website", "https://example.com", "", ""))
            links.addRow(arrayOf<Any>(2, "2", "Rate this app", "rate_this_app", "", "", "blank"))
            val adapter = ActionLinksAdapter(host, links, false) { }
            val list = ListView(activity)

            val website = adapter.getView(0, null, list)
            assertEquals("Conference website", website.findViewById<TextView>(ResourceIds.title).text.toString())
            assertEquals(View.VISIBLE, website.findViewById<View>(ResourceIds.thumbnail).visibility)
            assertEquals(View.GONE, website.findViewById<View>(ResourceIds.generic_layout).visibility)

            val rate = adapter.getView(1, null, list)
            assertEquals("Rate this app", rate.findViewById<TextView>(ResourceIds.title).text.toString())
            assertEquals(View.GONE, rate.findViewById<View>(ResourceIds.thumbnail).visibility)
        }
    }
}
