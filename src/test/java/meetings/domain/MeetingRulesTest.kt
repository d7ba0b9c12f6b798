/*
 * Tests how meetings become schedule items. AllMeetingsUseCase reads every meeting from the
 * repository and converts its times into the zone the config names. ScheduleMeetingTransformer
 * then sets the item's identifier, location and day. MeetingExtraDataSource asks the repository
 * for data extensions only for identifiers of the meeting type. The fake Repository serves a fixed
 * list and records every id list it receives, so the tests can check both the items and which
 * calls reached it.
 */
package meetings.domain

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.meetings.MeetingsConfig
import com.pritelor.library.feature.meetings.data.MeetingRepository
import io.reactivex.Observable
import meeting.data.Meeting
import meeting.data.MeetingDataExtension
import meetings.model.ScheduleMeetingItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import schedule.api.model.ExtraData

@RunWith(RobolectricTestRunner::class)
class MeetingRulesTest {

    private val utc = ZoneId.of("UTC")
    /**
     * The meeting starts late in the evening UTC and ends after midnight, so the day it falls on
     * depends on the zone it is shown in.
     */
    private val lateMeeting = Meeting(
        name = "Partnership talk",
        timeStart = ZonedDateTime.of(2026, 6, 10, 23, 30, 0, 0, utc),
        timeStop = ZonedDateTime.of(2026, 6, 11, 0, 15, 0, 0, utc),
        id = "m-701",
        location = "Room Atlas"
    )

    private class Repository(private val meetings: List<Meeting>) : MeetingRepository {
        val askedIds = mutableListOf<List<ObjectIdentifier>>()
        override fun getAllMeetings() = Observable.just(meetings)
        override fun getDataExtensions(ids: List<ObjectIdentifier>): Observable<List<MeetingDataExtension>> {
            // The call is recorded before answering, so askedIds lists every call in order.
            askedIds += ids
            // Every asked id gets the same booth extension, so the expected ExtraData can be built
            // from the id alone.
            return Observable.just(ids.map { MeetingDataExtension(it.id, "booth", "B12") })
        }
    }

    /**
     * Each call builds a fresh repository holding only lateMeeting, so the zone string is the only
     * thing that differs between use cases.
     */
    private fun useCase(zone: String) = AllMeetingsUseCase(
        Repository(listOf(lateMeeting)),
        object : MeetingsConfig {
            override fun getTimeZoneId() = zone
        },
        ScheduleMeetingTransformer()
    )

    @Test
    fun meetingsBecomeScheduleItemsInTheConfiguredZoneAndTheirDayFollowsIt() {
        val berlin = useCase("Europe/Berlin").getTemporalItems().blockingFirst().single() as ScheduleMeetingItem

        assertEquals(ObjectIdentifier(meetingType, "m-701"), berlin.id)
        assertEquals("Room Atlas", berlin.location)
        // Berlin runs two hours ahead of UTC in summer, so 23:30 UTC plus 2 h gives 01:30 on the
        // following day.
        assertEquals(ZonedDateTime.of(2026, 6, 11, 1, 30, 0, 0, ZoneId.of("Europe/Berlin")), berlin.timeStart)
        // 23:30 UTC is already the next day in Berlin.
        assertEquals(ZonedDateTime.of(2026, 6, 11, 0, 0, 0, 0, ZoneId.of("Europe/Berlin")), berlin.day)

        // An unknown zone falls back to UTC.
        val fallback = useCase("Nowhere/City").getTemporalItems().blockingFirst().single()
        // The UTC fallback keeps 23:30 on the meeting's own date, so its day is midnight of the
        // earlier date.
        assertEquals(ZonedDateTime.of(2026, 6, 10, 0, 0, 0, 0, utc), fallback.day)
    }

    @Test
    fun extraDataIsAskedOnlyForMeetingIds() {
        val repository = Repository(emptyList())
        val source = MeetingExtraDataSource(repository)
        val session = ObjectIdentifier(ObjectType("session"), "101")
        val meeting = ObjectIdentifier(meetingType, "m-702")

        assertEquals(
            listOf(listOf(ExtraData(meeting, "booth", "B12"))),
            source.getExtraData(listOf(session, meeting)).toList().blockingGet()
        )
        // Only the meeting id reached the repository, in a single call; the session id was left
        // out before asking.
        assertEquals(listOf(listOf(meeting)), repository.askedIds)

        // Without a meeting id the repository is not asked and nothing is emitted.
        assertTrue(source.getExtraData(listOf(session)).toList().blockingGet().isEmpty())
        // There is still only one recorded call, so the second getExtraData made no repository
        // request.
        assertEquals(1, repository.askedIds.size)
    }
}
