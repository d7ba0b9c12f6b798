package app.schedule.model

import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * An item that indicates there is a "gap" in scheduled content.
 */
data class DefaultScheduleGapItem(
    override val id: ObjectIdentifier,
    override val name: String = "",
    override val day: ZonedDateTime,
    override val timeStart: ZonedDateTime,
    override val timeStop: ZonedDateTime,
    val sessionCount: Int = 0
) : ScheduleGapItem
