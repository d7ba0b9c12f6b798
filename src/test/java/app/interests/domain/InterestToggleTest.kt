/*
 * Tests InterestUseCase and the label factory of the interest action. The use case reads through a
 * LegacyInterestsSource over two in-memory databases, saves through an InterestsRepository whose
 * sync goes to a fake api recording each interest, and tracks nothing. The repository's scope uses
 * Dispatchers.Unconfined, so its work starts on the calling thread and synced can be checked right
 * after a tap.
 */
package app.interests.domain

import app.analytics.usecase.ScreenParams
import app.analytics2.domain.AnalyticsTrackUseCase
import app.analytics2.domain.TrackEvent
import app.core.state.AppState
import app.info.AppInfoProvider
import app.info.ObjectIdentifier
import app.info.ObjectType
import app.info.ProductBase
import app.interests.action.InterestActionState
import app.interests.action.data.InterestActionModel
import app.interests.action.domain.InterestActionConfig
import com.selbero.azimov.content.json.FavConfig
import interests.config.InterestConfig
import interests.data.Interest
import interests.data.InterestStatus
import interests.data.InterestsApi
import interests.data.InterestsRepository
import interests.data.LegacyInterestsSource
import interests.ui.action.InterestActionViewFactory
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Marking a session as interesting: the favourites of the user database, the sessions of the
 * event database (both in memory), synced after each change.
 */
@RunWith(RobolectricTestRunner::class)
class InterestToggleTest {

    /**
     * Each of the three track overloads does nothing, so analytics play no part in the results.
     */
    private object NoTracking : AnalyticsTrackUseCase {
        override fun <T : ScreenParams> track(event: T, anonymize: (T) -> T) {}
        override fun <T : TrackEvent> track(event: T, anonymize: (T) -> T) {}
        override fun <T : com.pritelor.analytics2.domain.TrackEvent> track(event: T, anonymize: (T) -> T) {}
    }

    private val app = RuntimeEnvironment.getApplication()
    private val favorites = SQLiteDatabase.create(null, "").apply {
        // serial is UNIQUE, so each session has at most one favourites row.
        execSQL("CREATE TABLE EventFavorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER UNIQUE, active INTEGER, pid TEXT, name TEXT, ts TEXT, html TEXT)")
    }
    private val sessions = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE event (serial INTEGER PRIMARY KEY, favoritable TEXT, details_display_type TEXT)")
        // Session 101 has no favoritable flag and can be marked; 102 has '0' and is expected to
        // stay CannotBeInterested.
        execSQL("INSERT INTO event VALUES (101, NULL, NULL)")
        execSQL("INSERT INTO event VALUES (102, '0', NULL)")
    }
    private val favConfig = object : FavConfig(Pid("app-1")) {}
    private val source = LegacyInterestsSource(app, { favConfig }, { AppState() }, AppInfoProvider(app, ProductBase.getInstance()),
        Observable.just(favorites), Observable.just(sessions))
    private val synced = mutableListOf<Interest>()
    private val api = object : InterestsApi {
        // Records the interest and returns add's result.
        override suspend fun sync(interest: Interest) = synced.add(interest)
    }
    /**
     * Auto-sync on favourite is on, which is why each tap reaches the api.
     */
    private val useCase = InterestUseCase(
        object : InterestConfig() { override fun isAutoSyncOnFavoriteEnabled() = true },
        InterestsRepository(api, source, CoroutineScope(Dispatchers.Unconfined)), NoTracking, { null })

    /**
     * !! fails the test if the source has no interest for the serial.
     */
    private fun stored(serial: String) = runBlocking { source.getInterest(ObjectIdentifier(ObjectType("session"), serial))!! }

    /**
     * single() requires the flow of one tap to emit exactly one value; its status is returned.
     */
    private fun tap(serial: String) = runBlocking { useCase.updateToNextValue(stored(serial)).toList().single().status }

    @Test
    fun tappingASessionMarksItInterestingAndTappingAgainClearsIt() {
        // Trace: 101 starts NotInterested, the first tap gives Interested, the second
        // NotInterested, and each is both stored and synced.
        assertEquals(InterestStatus.Interested, tap("101"))
        assertEquals(InterestStatus.Interested, stored("101").status)
        assertEquals(InterestStatus.NotInterested, tap("101"))
        assertEquals(InterestStatus.NotInterested, stored("101").status)
        assertEquals(listOf(InterestStatus.Interested, InterestStatus.NotInterested), synced.map { it.status })

        // A session that cannot be favourited keeps its status and nothing is synced.
        assertEquals(InterestStatus.CannotBeInterested, tap("102"))
        // Still only the two syncs of 101's taps.
        assertEquals(2, synced.size)
    }

    @Test
    fun aFavoriteChangeReadsOnlyTheSessionsInterestAndEndsWhenThereIsNone() {
        // As in the app, the event database stream stays open for later updates.
        val updatingSource = LegacyInterestsSource(app, { favConfig }, { AppState() }, AppInfoProvider(app, ProductBase.getInstance()),
            Observable.just(favorites), Observable.just(sessions).concatWith(Observable.never()))
        // withTimeout turns a read that waits on the never-ending session stream into a failure
        // after 10 s instead of a hang.
        runBlocking {
            withTimeout(10_000) {
                // A subtype on the session type still finds 101; another object type or an unknown
                // serial gives null.
                assertEquals(InterestStatus.NotInterested,
                    updatingSource.getInterest(ObjectIdentifier(ObjectType("session", "keynote"), "101"))?.status)
                assertNull(updatingSource.getInterest(ObjectIdentifier(ObjectType("venue"), "101")))
                assertNull(updatingSource.getInterest(ObjectIdentifier(ObjectType("session"), "999")))
            }
        }
    }

    @Test
    fun eachInterestStatusIsLabelledWithItsOwnText() {
        val labels = object : InterestActionConfig {
            // Each label names its method and type, so the assert shows which one a status chose.
            override fun interestLocked(type: String) = "locked $type"
            override fun interestRemove(type: String) = "remove $type"
            override fun interestSave(type: String) = "save $type"
        }
        // createActionItem is reached through a method of the subclass; the Reset state is the
        // same for each status.
        val factory = object : InterestActionViewFactory(app, labels) {
            fun label(status: InterestStatus) = createActionItem(InterestActionModel(
                Interest(ObjectIdentifier(ObjectType("session"), "101"), status), InterestActionState.Reset)).label
        }
        // Interested maps to remove, Locked to locked, NotInterested to save.
        assertEquals(listOf("remove session", "locked session", "save session"),
            listOf(InterestStatus.Interested, InterestStatus.Locked, InterestStatus.NotInterested).map { factory.label(it) })
    }
}
