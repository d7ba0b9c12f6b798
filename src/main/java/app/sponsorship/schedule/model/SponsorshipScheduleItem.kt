package app.sponsorship.schedule.model

import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleItemView

/**
 * A sponsored item placed in the schedule for display only (see SponsorshipScheduleAugmenter):
 * its picture in each size, its text and colours, and the link it opens. It takes the day of the
 * entry it follows; as a ScheduleItemView it is never counted as an entry itself.
 */
data class SponsorshipScheduleItem(
    override val id: ObjectIdentifier,
    val entries: List<Asset>,
    val title: String?,
    val titleColor: String?,
    val backgroundColor: String?,
    val actionUrl: String,
    override val day: ZonedDateTime?
) : ScheduleItemView {

    /**
     * One size of the picture.
     */
    data class Asset(val url: String, val width: Int, val height: Int)
}
