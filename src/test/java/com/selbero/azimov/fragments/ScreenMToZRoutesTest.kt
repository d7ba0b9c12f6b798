package com.selbero.azimov.fragments

import com.selbero.azimov.fragments.dialogs.LogoutConfirmDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher
import start.Launcher.opens

/**
 * The screens of fragments-m (M to Z) opened by their links against stubs/backend's event: each
 * shows its own screen with what it reads from the event.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenMToZRoutesTest {

    /** Opens the route; the screen of the type is shown and the texts are on screen. */
    @Test
    fun eventsListsTheSessions() { opens("/events", SessionListFragment::class.java, "Opening Keynote", "Offline First on Android") }

    @Test
    fun friendsInviteOffersToShareTheSchedule() { opens("/friends_invite", ShareScheduleFragment::class.java, "Share my schedule") }

    @Test
    fun privateSocialNetwork() { opens("/psn", PrivateSocialNetworkFragment::class.java) }

    @Test
    fun psnPost() { opens("/psn_post", PsnPostFragment::class.java) }

    @Test
    fun psnMessageOfNoMessage() { opens("/psn_message", PrivateMessageFragment::class.java, "This message was not found.") }

    @Test
    fun webIsTheHtmlScreen() { opens("/web", WebViewFragment::class.java) }

    @Test
    fun inbox() { opens("/inbox", ThreadListFragment::class.java) }

    /** An inbox without threads says so once its threads are loaded. */
    @Test
    fun inboxWithoutThreadsSaysSo() {
        Launcher.withBackend {
            val text = Launcher.screenShowing(Launcher.launchShowing("/inbox", ThreadListFragment::class.java), "No messages yet")
            org.junit.Assert.assertTrue(text.toString(), text.contains("No messages yet"))
        }
    }

    @Test
    fun logout() { opens("/logout", ServiceBoundFragment::class.java) }

    @Test
    fun logoutDialog() { opens("/logout_dialog", LogoutConfirmDialog::class.java) }

    @Test
    fun internalMapDetail() { opens("/internal_map_detail", MapFragment3::class.java) }

    @Test
    fun myProfileShowsItsTiles() { opens("/my_profile", MyProfileFragment::class.java, "Notes", "Inbox") }

    @Test
    fun notesOfEachKind() { opens("/notes", TabbedPagerFragment::class.java, "SCHEDULE", "SPEAKER", "ATTENDEE", "VENUE") }

    @Test
    fun roles() { opens("/roles", RolesListFragment::class.java) }

    @Test
    fun scheduleWithCategories() { opens("/schedule_with_categories", SchedulePagerFragment::class.java, "Opening Keynote") }

    /** The indoor map's screen opens from its link on a cold start; a link names no region: the map's empty state. */
    @Test
    fun telrolinIsTheIndoorMap() { opens("/telrolin", app.lanbemex.map.MapFragment::class.java, "There is no map for this location yet.") }

    @Test
    fun tabsOfItsLinks() {
        val tabs = java.net.URLEncoder.encode("""[{"url":"/about","title":"About"},{"url":"/venues","title":"Venues"}]""", "UTF-8")
        opens("/tabs?tabs=$tabs", TabsFragment::class.java, "ABOUT", "VENUES", "App preferences")
    }

    /** The tab bar of a route that the event's configuration (CONFIG_nav_config) gives tabs, once its database is in. */
    @Test
    fun tabsOfTheEventsConfiguration() {
        Launcher.withBackend { Launcher.launch("/about") }
        opens("/guide", TabsFragment::class.java, "ABOUT", "VENUES", "App preferences")
    }

    @Test
    fun tagsSelection() { opens("/tags_selection", TagSearchFragment::class.java, "CANCEL", "SAVE") }

    @Test
    fun venueCategoryListsTheVenueCategories() { opens("/venue_category", VenueCategoryFragment::class.java, "Halls", "Outdoors") }

    @Test
    fun videoOfItsUrl() { opens("/video?url=http://127.0.0.1:8765/talk.mp4", VideoPlayerFragment::class.java) }

    /** A video link without a url opens the player, which has nothing to play. */
    @Test
    fun videoOfNoUrl() { opens("/video", VideoPlayerFragment::class.java) }

    @Test
    fun zoomImage() { opens("/zoom_image?image_url=http://127.0.0.1:8765/none.png", TouchImageFragment::class.java) }
}
