/*
 * Route tests for the screens from A to L, run against the stub backend's event. Most tests only
 * call Launcher.opens. The About test also draws the logo and a row's icon and checks that their
 * centre pixels are opaque. Other tests navigate inside a running app, read sponsor banner
 * analytics by reflection, and complete a video interstitial by hand. @Before reinitializes
 * AppPreferences, so attendee screens always start logged out.
 */
package com.selbero.azimov.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Launcher
import start.Launcher.opens

/**
 * The screens of fragments-a (A to L) opened by their links against stubs/backend's event: each
 * shows its own screen with what it reads from the event.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenRoutesTest {

    /** The app's preferences anew: a login's token that an earlier test left in them would show the attendee lists logged in. */
    @Before
    fun reopenThePreferences() = com.selbero.azimov.content.AppPreferences.reinitialize()

    /** Opens the route; the screen of the type is shown and the texts are on screen, with the logo and a row's icon in a visible colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun about() = Launcher.withBackend {
        // launchShowing returns once AboutFragment is showing; screenShowing then waits for "Rate
        // this app" and returns the screen's texts.
        val activity = Launcher.launchShowing("/about", AboutFragment::class.java)
        assertTrue(Launcher.screenShowing(activity, "Rate this app").contains("App preferences"))
        // A depth-first search that returns the first view, in child order, for which the
        // predicate holds, or null if none does.
        fun find(view: View, found: (View) -> Boolean): View? = if (found(view)) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), found) } }
        // Two parents up from the visible "Rate this app" label is the row that holds its icon.
        val row = find(activity.window.decorView) { it is TextView && it.isShown && it.text.toString() == "Rate this app" }!!.parent.parent as ViewGroup
        val icon = find(row) { it is ImageView }!! as ImageView
        // the logo heads the list of rows
        val logo = find(generateSequence(row as View) { it.parent as? View }.first { it is android.widget.AbsListView }) { it is ImageView }!! as ImageView
        for (image in listOf(logo, icon)) {
            // maxOf(…, 1) keeps createBitmap from failing on a zero size. The assert below then
            // reports the real size, for example "0x0", in its message.
            val bitmap = Bitmap.createBitmap(maxOf(image.width, 1), maxOf(image.height, 1), Bitmap.Config.ARGB_8888)
            image.draw(Canvas(bitmap))
            assertTrue("${image.width}x${image.height}", image.width > 0 && image.height > 0 && image.isShown)
            // The pixel read is the centre: a 48x48 icon is sampled at (24, 24). An alpha of 255
            // there means the centre was drawn opaque and is not blank.
            assertTrue(Integer.toHexString(bitmap.getPixel(image.width / 2, image.height / 2)), Color.alpha(bitmap.getPixel(image.width / 2, image.height / 2)) == 255)
        }
    }

    @Test
    fun attendeeListAsksToLogIn() { opens("/attendee_list", AttendeeListFragment::class.java, "Log in") }

    @Test
    fun attendeesAndAttendeeCategoryOpenTheAttendeeTabs() {
        opens("/attendees", AttendeeTabsFragment::class.java, "Log in")
        opens("/attendee_category", AttendeeTabsFragment::class.java, "Log in")
    }

    @Test
    fun barcodeScanner() { opens("/barcode_scanner", BarcodeScannerFragment::class.java) }

    @Test
    fun badgeScanner() { opens("/scanner", BadgeScannerFragment::class.java) }

    @Test
    fun discoverShowsItsTiles() { opens("/discover", DiscoverFragment::class.java, "Opening Keynote", "Lunch on the Terrace", "Main Hall") }

    /** A link of the running app, once the event database is there. */
    @Test
    fun indexCategory() = Launcher.withBackend {
        // The index category is reached by navigating from /schedule in the running app, not by
        // launching its link, so the event database is already loaded.
        val activity = Launcher.launch("/schedule") as FragmentActivity
        Navigator.navigate(Nav("/index_category"))
        Launcher.settle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is EventCategoryListFragment })
        assertTrue(Launcher.screenText(activity).containsAll(listOf("Exhibitors", "Media partners")))
        // a category lists its entries (index_index_category_links): the speakers of its sessions
        fun find(view: View): View? = if (view is TextView && view.text.toString() == "Exhibitors") view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The "Exhibitors" label itself may have no click listener, so the walk climbs through its
        // parents to the first one that has one.
        generateSequence(find(activity.window.decorView)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        Launcher.settle()
        val entries = Launcher.screenShowing(activity, "Ada Lindqvist")
        // Mei Hartmann's absence shows that the category lists only its own speakers, not the
        // whole index.
        assertTrue(entries.toString(), activity.supportFragmentManager.fragments.any { it is CategoryListFragment } && "Mei Hartmann" !in entries)
        // opened as a link, a category without subcategories lists its entries too
        Navigator.navigate(Nav("/index_category?serial=901"))
        assertTrue(Launcher.screenShowing(activity, "Mei Hartmann").contains("Ada Lindqvist"))
    }

    /** Once loaded, the index lists the data file's speakers with no loading row left. */
    @Test
    fun indexesListTheEntriesWithoutALoadingRow() = Launcher.withBackend {
        val text = Launcher.screenShowing(Launcher.launchShowing("/indexes", CategoryListFragment::class.java), "Tomas Okafor")
        // Both speakers must be listed and no "Loading..." row may remain once the index is
        // loaded.
        assertTrue(text.toString(), text.containsAll(listOf("Ada Lindqvist", "Mei Hartmann")) && "Loading..." !in text)
    }

    /** /event_types is the index's alias: it opens the index screen. */
    @Test
    fun eventTypesOpensTheIndex() { opens("/event_types", CategoryListFragment::class.java, "Ada Lindqvist", "Tomas Okafor") }

    @Test
    fun sessionsWithPollsListsTheSessionsThatRunPolls() {
        opens("/sessions_with_polls", EventPollsFragment::class.java, "Offline First on Android", "Designing for Crowds")
    }

    @Test
    fun friendWithoutFavorites() { opens("/friend", FriendScheduleFragment::class.java, "No favorites yet") }

    @Test
    fun tagsList() { opens("/tags_list", ItemListFragment::class.java) }

    @Test
    fun venuesListsTheEventsVenues() { opens("/venues", EventScheduleFragment::class.java, "Main Hall", "Room Atlas") }

    @Test
    fun viewImage() { opens("/view_image?url=http://127.0.0.1:8765/none.png", ImageViewFragment::class.java) }

    /** The category list rotates its page's sponsor banner (stubs/backend SponsorBanners); it is
     *  counted as seen, and a tap opens the sponsor's page and is counted as a click. */
    @Test
    fun sponsorBannerShowsAndTracksItsImpressionAndClick() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event_category") as FragmentActivity
            val list = activity.findViewById<android.widget.ListView>(ResourceIds.list)
            // Exactly one of the list's children may be an ImageSwitcher; single() fails if there
            // are none or several.
            val switcher = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<android.widget.ImageSwitcher>().single()
            var banner: android.view.View? = null
            // The banner gets its Advertisement tag once it has loaded. The loop polls up to 20
            // times with 500 ms settles, about 10 seconds, then gives up with the view it has.
            for (i in 0 until 20) { banner = switcher.currentView; if (banner?.tag != null) break; Launcher.settle(500) }
            // The shown banner must be the sponsor advertisement with identifier 901, and the
            // switcher must take up height on screen.
            assertTrue((banner!!.tag as com.selbero.azimov.content.Advertisement).identifier == 901L && switcher.height > 0)
            val events = com.google.firebase.analytics.FirebaseAnalytics::class.java.getDeclaredField("loggedEvents")
                .apply { isAccessible = true }.get(com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity)) as List<*>
            assertTrue(events.toString(), "ad_banner_impression_v1" in events)
            banner.performClick()
            assertTrue(events.toString(), "ad_banner_click_v1" in events)
            val app = org.robolectric.Shadows.shadowOf(activity.application)
            // The click must have started an intent for the sponsor's page; the sequence drains
            // every started intent looking for it.
            assertTrue(generateSequence { app.nextStartedActivity }.any { it.dataString == "https://sponsors.example.com/acme-cloud" })
        }
    }

    @Test
    fun interstitialImageOffersToSkip() { opens("/interstitial_image", InterstitialFragment2::class.java, "Skip") }

    /** An interstitial asked on another route's link shows (for its duration) before that route. */
    @Test
    fun anInterstitialAskedOnAnotherRouteShowsFirst() {
        opens("/events?interstitial_fg_url=http%3A%2F%2F127.0.0.1%3A8765%2Fad.png&interstitial_duration=60", InterstitialFragment2::class.java, "Skip")
    }

    /** The video interstitial plays its video; once it has played the screen it leads to opens. */
    @Test
    fun interstitialVideoOpensItsRedirectAfterTheVideo() {
        Launcher.withBackend {
            // redirect=%2Fevents decodes to /events, the screen to open after the video.
            val activity = Launcher.launch("/interstitial_video?interstitial_fg_url=http%3A%2F%2F127.0.0.1%3A8765%2Fwelcome.mp4&redirect=%2Fevents") as FragmentActivity
            val video = activity.findViewById<android.widget.VideoView>(ResourceIds.vv_video)
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is InterstitialVideoFragment)
            // The completion listener is called directly, so the test does not wait for the video
            // to play.
            org.robolectric.Shadows.shadowOf(video).onCompletionListener.onCompletion(null)
            Launcher.settle(2000)
            // /events shows a SessionListFragment, so it must replace the interstitial in
            // frame_master after the redirect.
            assertTrue(activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) is SessionListFragment)
        }
    }
}
