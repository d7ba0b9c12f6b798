package app.sponsorship.schedule.model

import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleEntry

/**
 * A sponsored item placed in the schedule for display only (see SponsorshipScheduleAugmenter):
 * its picture in each size, its text and colours, and the link it opens. It takes the day of the
 * entry it follows; a ScheduleEntry (not a ScheduleItemView, which the schedule's view models skip),
 * so the schedule shows it as a row.
 */
data class SponsorshipScheduleItem(
    override val id: ObjectIdentifier,
    val entries: List<Asset>,
    val title: String?,
    val titleColor: String?,
    val backgroundColor: String?,
    val actionUrl: String,
    override val day: ZonedDateTime?
) : ScheduleEntry {

    /**
     * One size of the picture.
     */
    data class Asset(val url: String, val width: Int, val height: Int)
}
