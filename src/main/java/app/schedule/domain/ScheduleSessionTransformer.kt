/*
 * Turns a Session into a schedule item by placing its start and stop instants in the zoneId
 * inherited from TemporalItemTransformer. The item's key combines ScheduleKeys.sessionKey with the
 * session id.
 */
package app.schedule.domain

import app.info.ObjectIdentifier
import app.schedule.data.model.Session
import app.schedule.model.DefaultScheduleSessionItem
import app.schedule.model.ScheduleSessionItem
import org.threeten.bp.temporal.ChronoUnit

open class ScheduleSessionTransformer() : TemporalItemTransformer() {

    open fun transform(session: Session, categoryIds: List<ObjectIdentifier>): ScheduleSessionItem {

        val start = session.timeStart.toInstant()
            .atZone(zoneId)
        val stop = session.timeStop.toInstant()
            .atZone(zoneId)



        // Truncation works on zoned local time, so a session starting at 23:30 local time is filed
        // under that day at 00:00, even if it ends the next day.
        val dateTime = start
            .truncatedTo(ChronoUnit.DAYS)

        return DefaultScheduleSessionItem(
            ObjectIdentifier(ScheduleKeys.sessionKey, session.id),
            session.title, dateTime, start, stop, session.venue,
            categoryIds, pictureUrl = session.pictureUrl, subtitle = session.subtitle
        )
    }

    companion object

}
