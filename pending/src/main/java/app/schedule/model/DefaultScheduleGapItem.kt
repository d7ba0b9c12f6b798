package app.schedule.model

import app.info.ObjectIdentifier
import p.c.a.u

/**
 * An item that indicates there is a "gap" in scheduled content.
 */
data class DefaultScheduleGapItem(
    override val id: ObjectIdentifier,
    override val name: String = "",
    override val day: u,
    override val timeStart: u,
    override val timeStop: u,
    val sessionCount: Int = 0
) : ScheduleGapItem
