/*
 * Feeds a schedule list through SponsorshipScheduleAugmenter as an Rx transformer, with a stub
 * repository supplying the sponsorship configuration and assets. Each inserted sponsorship item is
 * replaced by its action URL before comparison. List equality therefore checks both where the
 * items land and which asset each one uses.
 */
package app.sponsorship.schedule

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.sponsorship.data.model.SponsorshipData
import app.sponsorship.schedule.model.SponsorshipScheduleItem
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemView
import sponsorship.data.SponsorshipRepository

class SponsorshipScheduleAugmenterTest {

    /**
     * Session is a schedule entry while DayHeader is only a view item; the expected list shows
     * that only entries count toward the interval.
     */
    private data class Session(override val id: ObjectIdentifier, override val day: ZonedDateTime? = null) : ScheduleEntry
    private data class DayHeader(override val id: ObjectIdentifier, override val day: ZonedDateTime? = null) : ScheduleItemView

    private fun session(serial: Int) = Session(ObjectIdentifier(ObjectType("session"), "$serial"))

    private fun shown(schedule: List<ScheduleEntry>, sponsorships: SponsorshipData): List<Any> {
        val repository = object : SponsorshipRepository {
            override fun getSponsorships() = Observable.just(sponsorships)
        }
        // blockingFirst takes the first list the transformer emits for the single input list.
        return Observable.just(schedule).compose(SponsorshipScheduleAugmenter(repository)).blockingFirst()
            .map { if (it is SponsorshipScheduleItem) it.actionUrl else it }
    }

    @Test
    fun aSponsoredItemFollowsEveryNthSessionTakingTheAssetsInTurn() {
        val header = DayHeader(ObjectIdentifier(ObjectType("day"), "1"))
        val schedule = listOf(header) + (1..5).map { session(it) }
        val assets = listOf(SponsorshipData.Asset(link = "https://a.example"), SponsorshipData.Asset(link = "https://b.example"))

        // With an interval of 2, an item follows sessions 2 and 4 but not 5; the first uses the
        // first asset's link and the second the next asset's.
        assertEquals(
            listOf(header, session(1), session(2), "https://a.example", session(3), session(4), "https://b.example", session(5)),
            shown(schedule, SponsorshipData(SponsorshipData.Configuration(displayInterval = 2), assets))
        )
        // With no interval set the schedule stays as it is.
        assertEquals(schedule, shown(schedule, SponsorshipData(assets = assets)))
    }
}
