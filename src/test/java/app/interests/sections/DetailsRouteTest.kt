package app.interests.sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.store.VenueLoaderFactory
import com.selbero.azimov.fragments.DetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class DetailsRouteTest {

    /** The app's preferences (a login) stay open across tests; the next test opens its own. */
    @org.junit.After
    fun reopenThePreferences() = com.selbero.azimov.content.AppPreferences.reinitialize()

    @Test
    fun sessionRouteShowsTheSessionsNameAndItsSections() {
        Launcher.withBackend {
            val activity = Launcher.launchShowing("/event?serial=101", DetailsFragment::class.java)
            val text = Launcher.screenText(activity)
            assertTrue(text.contains("Opening Keynote"))
            assertTrue(text.contains("Doors open at 6:45"))
        }
    }

    @Test
    fun sessionRouteShowsItsDescriptionRowAndItsFavoriteSection() {
        Launcher.withBackend {
            val text = Launcher.screenText(Launcher.launch("/event?serial=102"))
            assertTrue(text.contains("Local storage first, then background sync: how the app keeps working on a crowded conference network."))
            assertTrue(text.contains("ADD TO MY FAVORITES"))
        }
    }

    @Test
    fun aTapOnASessionsFavoriteSectionMakesItAFavorite() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=102")
            val title = findText(activity.window.decorView, "ADD TO MY FAVORITES")!!
            (title.parent as View).performClick()
            Launcher.settle(1000)
            try {
                assertTrue(Launcher.screenText(activity).contains("ADDED TO MY FAVORITES"))
            } finally {
                VenueLoaderFactory.setFavorite(102, false)
            }
        }
    }

    @Test
    fun aTapOnASessionsInterestActionMarksItInteresting() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=103")
            var view: View = findText(activity.window.decorView, "Add session to your interests")!!
            while (!view.isClickable) view = view.parent as View
            view.performClick()
            Launcher.settle(2000)
            try {
                assertTrue(Launcher.screenText(activity).contains("Remove session from your interests"))
            } finally {
                VenueLoaderFactory.setFavorite(103, false)
            }
        }
    }

    /** A session's details show its time (the session info section), its speaker and its venue. */
    @Test
    fun sessionRouteShowsItsTimeSpeakerAndVenue() {
        Launcher.withBackend {
            val text = Launcher.screenShowing(Launcher.launch("/event?serial=106"), "11:45 AM - 12:30 PM")
            assertTrue(text.toString(), text.containsAll(listOf("11:45 AM - 12:30 PM", "Orla Quist", "Room Atlas")))
        }
    }

    /** A session's polls: logged out the login placeholder, logged in its polls from the backend. */
    @Test
    fun sessionRouteShowsItsPollsOnceLoggedIn() {
        Launcher.withBackend {
            val out = Launcher.screenShowing(Launcher.launch("/event?serial=106"), "Log in to take part in polls")
            assertTrue(out.toString(), out.contains("Log in to take part in polls"))
            logInAndSyncAttendees()
            val polls = Launcher.screenShowing(Launcher.launch("/event?serial=106"), "Which knot holds a venue mesh together?")
            assertTrue(polls.toString(), polls.contains("Which knot holds a venue mesh together?"))
        }
    }

    /** Logged in, a message written on a session's live stream (its composer's Post) is listed there and counted in the backend's stream. */
    @Test
    fun aMessagePostedOnASessionsLiveStreamIsListedAndCounted() {
        Launcher.withBackend {
            logInAndSyncAttendees()
            val activity = Launcher.launch("/event?serial=106")
            Launcher.screenShowing(activity, "Write a message")
            findText(activity.window.decorView, "Skip")?.performClick()
            var compose: View = findText(activity.window.decorView, "Write a message")!!
            while (!compose.isClickable) compose = compose.parent as View
            compose.performClick()
            Launcher.settleUntil { activity.findViewById<View>(ResourceIds.session_live_stream_composer_edit) != null }
            activity.findViewById<android.widget.EditText>(ResourceIds.session_live_stream_composer_edit).setText("Is the backhaul wired?")
            activity.findViewById<View>(ResourceIds.btn_post).performClick()
            val text = Launcher.screenShowing(activity, "Is the backhaul wired?")
            assertTrue(text.toString(), text.containsAll(listOf("Knots and Nets", "Is the backhaul wired?")) && !text.contains("No messages yet"))
            // the stream's counts, asked again until the backend has the message (its sync runs in the background)
            val counts = java.util.concurrent.atomic.AtomicReference<Pair<Int, Int>>()
            val listener = object : com.selbero.azimov.services.SessionLiveApi.CountsListener {
                override fun onFailure() {}
                override fun onCounts(messages: Int, polls: Int) = counts.set(messages to polls)
            }
            val session = com.selbero.azimov.services.SessionLiveApi.parseSessionKey("event:::106")
            Launcher.settleUntil { counts.get()?.first == 1 || false.also { com.selbero.azimov.services.SessionLiveApi.getInstance().fetchCounts(session, listener) } }
            assertEquals(1 to 1, counts.get())
        }
    }

    /** A speaker's details (her index entry) list her session; a venue's list its sessions. */
    @Test
    fun speakerAndVenueRoutesListTheirSessions() {
        Launcher.withBackend {
            val speaker = Launcher.screenShowing(Launcher.launch("/index?serial=504"), "Knots and Nets")
            assertTrue(speaker.toString(), speaker.contains("Knots and Nets"))
            val venue = Launcher.screenShowing(Launcher.launch("/venue/302"), "Knots and Nets")
            assertTrue(venue.toString(), venue.containsAll(listOf("Offline First on Android", "Schedules from Data", "Knots and Nets")))
        }
    }

    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun speakerRouteShowsTheSpeakersNameAndNoFavoriteSection() {
        Launcher.withBackend {
            val text = Launcher.screenText(Launcher.launch("/speaker?serial=501"))
            assertTrue(text.contains("Ada Lindqvist"))
            // speakers are not favoritable
            assertFalse(text.contains("ADD TO MY FAVORITES"))
        }
    }

    /** A note typed on a session's details and left is kept: /notes lists the session under SCHEDULE, and its details show the note again. */
    @Test
    fun aNoteTypedOnASessionAndLeftShowsAtNotesAndAgainInItsDetails() {
        Launcher.withBackend {
            val details = Launcher.launch("/event?serial=105")
            Launcher.screenShowing(details, "Designing for Crowds")
            details.findViewById<android.widget.EditText>(ResourceIds.notesEditText).setText("Ask about the crowd model")
            Launcher.leave(details)
            val list = Launcher.launch("/notes")
            val notes = Launcher.screenShowing(list, "Designing for Crowds")
            // in the first tab only (the pager holds the next tab too)
            assertTrue(notes.toString(), notes.contains("SCHEDULE") && notes.count { it == "Designing for Crowds" } == 1)
            var export: View = findText(list.window.decorView, "Export all notes")!!
            while (!export.isClickable) export = export.parent as View
            export.performClick()
            val shared = org.robolectric.Shadows.shadowOf(list).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
            assertTrue(shared.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains("Ask about the crowd model"))
            assertTrue(Launcher.screenShowing(Launcher.launch("/event?serial=105"), "Ask about the crowd model").contains("Ask about the crowd model"))
        }
    }

    /** A venue's details show its own sections: its name, and no reminder or registration, which a session's still offer. */
    @Test
    fun venueRouteShowsItsNameAndNoSessionsActions() {
        Launcher.withBackend {
            val venue = Launcher.screenShowing(Launcher.launch("/venue/303"), "Garden Terrace")
            assertTrue(venue.toString(), venue.contains("Garden Terrace") && !venue.contains("Remind me") && !venue.contains("Register"))
            val session = Launcher.screenShowing(Launcher.launch("/event?serial=102"), "Register")
            assertTrue(session.toString(), session.containsAll(listOf("Remind me", "Register")))
        }
    }

    /** Logs in and lets the app's attendee sync bring the attendee database. */
    private fun logInAndSyncAttendees() {
        Launcher.logIn()
        com.selbero.azimov.services.AttendeeManager.getInstance().syncAttendeeDb(org.robolectric.RuntimeEnvironment.getApplication(), null)
        val until = System.currentTimeMillis() + 20_000
        do Launcher.settle(500) while (!com.selbero.azimov.content.AppInfo.getDownloadFlag() && System.currentTimeMillis() < until)
    }

    /** A logged-in attendee opens another's details: the name and the tags section. */
    @Test
    fun attendeeRouteShowsTheAttendeesNameAndTags() {
        Launcher.withBackend {
            logInAndSyncAttendees()
            val text = Launcher.screenShowing(Launcher.launch("/attendee?serial=602"), "Omar Said")
            assertTrue(text.toString(), text.containsAll(listOf("Omar Said", "Robotics")))
        }
    }

    /** The signed-in attendee's own details list her favorite sessions in their agenda section. */
    @Test
    fun ownAttendeeRouteListsTheFavoriteSessions() {
        Launcher.withBackend {
            logInAndSyncAttendees()
            VenueLoaderFactory.setFavorite(102, true)
            try {
                val text = Launcher.screenShowing(Launcher.launch("/attendee?serial=601"), "Offline First on Android")
                assertTrue(text.toString(), text.contains("Offline First on Android"))
            } finally {
                VenueLoaderFactory.setFavorite(102, false)
            }
        }
    }

    /** The attendee's details opened for editing show the name form and her website's field; Save posts the changes (the website with its scheme), closes it and keeps them: opened again, the form shows them. */
    @Test
    fun attendeeEditFormSavesTheChangedName() {
        Launcher.withBackend {
            logInAndSyncAttendees()
            val activity = Launcher.launch("/attendee?serial=601&editing=1")
            Launcher.screenShowing(activity, "Brandt")
            activity.findViewById<android.widget.EditText>(ResourceIds.first_name).setText("Lena M.")
            Launcher.screenShowing(activity, "https://example.com/lena")
            findText(activity.window.decorView, "https://example.com/lena")!!.text = "example.com/lena-b"
            val menu = org.robolectric.Shadows.shadowOf(activity).optionsMenu
            val save = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Save" }
            save.javaClass.getMethod("invoke").invoke(save)
            Launcher.settle()
            assertEquals("Lena M.", backend.AttendeeProfileHandler.lastSaved()?.get("first_name")?.asString)
            assertEquals("https://example.com/lena-b", backend.AttendeeProfileHandler.lastSaved()?.get("action_web")?.asString)
            assertTrue(activity.isFinishing)
            val reopened = Launcher.screenShowing(Launcher.launch("/attendee?serial=601&editing=1"), "https://example.com/lena-b")
            assertTrue(reopened.toString(), reopened.containsAll(listOf("Lena M.", "https://example.com/lena-b")))
        }
    }

    /** The editor's save closes it on the main thread, though the profile update answers on the network's. */
    @Test
    fun attendeeEditorClosesOnTheMainThreadAfterTheSave() {
        Launcher.withBackend {
            logInAndSyncAttendees()
            val activity = Launcher.launch("/attendee?serial=601&editing=1") as FragmentActivity
            Launcher.screenShowing(activity, "Brandt")
            val details = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as DetailsFragment
            var onMain: Boolean? = null
            val editor = object : com.selbero.azimov.ads.AttendeeEditController(details,
                    app.info.ProductBase.getInstance().getComponent(DetailSectionFactory::class.java)) {
                override fun exitEditor() { onMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper() }
                fun save() = saveToServer(mapOf("first_name" to "Lena"))
            }
            editor.save()
            val until = System.currentTimeMillis() + 20_000
            while (onMain == null && System.currentTimeMillis() < until) Launcher.settle(200)
            assertEquals(true, onMain)
        }
    }

    /** A details row of the kind, as the details screen's rows give it (style options in column 4, serial in 6). */
    private fun detailsRow(kind: String) = android.database.MatrixCursor(arrayOf("_id", "title", "style", "position", "style_options", "visible", "serial"))
        .apply { addRow(arrayOf<Any?>(1, "", kind, 0, "{}", 1, 1)); moveToFirst() }

    /** The details screen of session 102, the host of the sections built here. */
    private fun detailsOfASession(): DetailsFragment =
        Launcher.launchShowing("/event?serial=102", DetailsFragment::class.java).supportFragmentManager.findFragmentById(ResourceIds.frame_master) as DetailsFragment

    /** A session's category header shows the session's subtitle without a category too. */
    @Test
    fun categoryHeaderShowsTheSubtitleWithoutACategory() {
        Launcher.withBackend {
            val details = detailsOfASession()
            val session = object : com.selbero.azimov.content.DateBadge(102) {
                override fun getCategory(): com.selbero.azimov.content.CategoryItem? = null
            }
            val header = com.selbero.azimov.agenda.rows.CategoryHeaderSection(detailsRow("category_header"), details, session)
                .createView(android.widget.LinearLayout(details.requireContext()))
            assertEquals("Sync without tears", header.findViewById<TextView>(ResourceIds.subtitle).text.toString())
        }
    }

    /** The names of the sessions that a list section bound to the item loads (a session list row's name is in column 1). */
    private fun eventListNames(item: com.selbero.azimov.content.DataObject): List<String> {
        val loader = com.selbero.azimov.agenda.rows.EventListSection(detailsRow("event_list"), detailsOfASession(), item)
            .onCreateLoader(0, null) as com.selbero.azimov.util.CursorLoader
        val sessions = loader.loadInBackground()!!
        return generateSequence { if (sessions.moveToNext()) sessions.getString(1) else null }.toList()
    }

    /** A list section bound to an index entry (a speaker) lists the entry's sessions. */
    @Test
    fun eventListOfAnIndexEntryListsItsSessions() {
        Launcher.withBackend {
            assertEquals(listOf("Opening Keynote", "Offline First on Android"), eventListNames(com.selbero.azimov.content.DayBadge(501)))
        }
    }

    /** A list section bound to a venue lists the sessions held there. */
    @Test
    fun eventListOfAVenueListsItsSessions() {
        Launcher.withBackend {
            assertEquals(listOf("Offline First on Android", "Schedules from Data", "Knots and Nets"), eventListNames(com.selbero.azimov.content.Venue(302)))
        }
    }

    /**
     * Session 103's data extensions ask for an app to open, its category header and its venue map:
     * the indoor map of its venue's region (the deep map's detail map).
     */
    @Test
    fun sessionRouteShowsTheSectionsItsDataExtensionsAskFor() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=103") as FragmentActivity
            val details = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as DetailsFragment
            val text = Launcher.screenText(activity)
            assertTrue(text.toString(), text.contains("Open Schedule Export"))
            Launcher.settle(5000)
            assertEquals(View.VISIBLE, details.requireView().findViewById<View>(app.lanbemex.R.id.map).visibility)
            assertEquals(View.GONE, details.requireView().findViewById<View>(app.lanbemex.R.id.ev_map).visibility)
            // the category header repeats the session's name under the header
            assertTrue(text.toString(), text.count { it == "Schedules from Data" } >= 2)
            // the app is not installed: its store page opens
            (findText(details.requireView(), "Open Schedule Export")!!.parent as View).performClick()
            val started = org.robolectric.Shadows.shadowOf(activity.application).nextStartedActivity
            assertTrue(started.dataString, started.dataString!!.endsWith("details?id=org.example.schedulexport"))
            // a tap on the map opens it on the whole screen
            details.requireView().findViewById<View>(app.lanbemex.R.id.view_expand).performClick()
            Launcher.settle(5000)
            val full = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master)!!
            assertEquals(View.VISIBLE, (full as app.lanbemex.detail.DetailMapFragment).requireView().findViewById<View>(app.lanbemex.R.id.map_view).visibility)
            // no other session asks for them
            assertNull(Launcher.launch("/event?serial=102").findViewById<View>(app.lanbemex.R.id.map))
        }
    }

    /** Session 102's "Slides" link row opens its page on the web screen under the row's title. */
    @Test
    fun aSessionsLinkRowOpensItsPageUnderItsTitle() {
        Launcher.withBackend {
            val activity = Launcher.launch("/event?serial=102") as FragmentActivity
            Launcher.screenShowing(activity, "Slides")
            generateSequence(findText(activity.window.decorView, "Slides") as View) { it.parent as? View }
                .first { it.hasOnClickListeners() }.performClick()
            Launcher.settle()
            val web = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master)
            assertEquals("Slides", (web as com.selbero.azimov.fragments.WebViewFragment).title)
        }
    }

    /** A meeting of the attendee's agenda, saved once the event is in (the meeting goes to its user data). */
    private fun savedMeeting(guid: String, name: String, extras: (com.selbero.azimov.content.Meeting) -> Unit = {}): com.selbero.azimov.content.Meeting {
        Launcher.launch("/about")
        val meeting = com.selbero.azimov.content.Meeting(guid)
        meeting.setName(name)
        meeting.setStart(java.util.Date(1_781_078_400_000L))
        meeting.setEnd(java.util.Date(1_781_080_200_000L))
        extras(meeting)
        assertTrue(meeting.save())
        return meeting
    }

    /** A meeting of the attendee's agenda opens on its details with its day and time. */
    @Test
    fun meetingRouteShowsTheMeetingsDayAndTime() {
        Launcher.withBackend {
            val meeting = savedMeeting("route-test-meeting", "Coffee with Ada") { it.putExtra("place", "Room Atlas", "Place", null, null) }
            val text = Launcher.screenShowing(Launcher.launch("/agenda_item?serial=" + meeting.localId), "Coffee with Ada")
            assertTrue(text.toString(), text.contains("Coffee with Ada"))
            assertTrue(text.toString(), text.contains(java.text.SimpleDateFormat("MMM d", java.util.Locale.getDefault()).format(meeting.start)))
        }
    }

    /** A meeting saved without extras (none in its extras table) opens on its details too. */
    @Test
    fun aMeetingWithoutExtrasOpensOnItsDetails() {
        Launcher.withBackend {
            val meeting = savedMeeting("route-test-meeting-plain", "Tea with Grace")
            val text = Launcher.screenShowing(Launcher.launch("/agenda_item?serial=" + meeting.localId), "Tea with Grace")
            assertTrue(text.toString(), text.contains("Tea with Grace"))
        }
    }
}
