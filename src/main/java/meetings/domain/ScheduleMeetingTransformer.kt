/*
 * Converts a repository meeting into a schedule item with its times moved to the inherited zoneId,
 * which AllMeetingsUseCase sets before each list.
 */
package meetings.domain

import app.info.ObjectIdentifier
import meetings.model.ScheduleMeetingItem
import meeting.data.Meeting
import org.threeten.bp.temporal.ChronoUnit
import app.schedule.domain.TemporalItemTransformer

open class ScheduleMeetingTransformer : TemporalItemTransformer() {

    open fun transform(meeting: Meeting): ScheduleMeetingItem =
            meeting.run {
                // The start is converted once so timeStart and day share it; a 14:30 start gives
                // day 00:00 of that local date.
                val timeStart = timeStart.toOffsetDateTime().atZoneSameInstant(zoneId)
                ScheduleMeetingItem(
                        id = ObjectIdentifier(meetingType, id),
                        location = location,
                        name = name,
                        timeStop = timeStop.toOffsetDateTime().atZoneSameInstant(zoneId),
                        day = timeStart.truncatedTo(ChronoUnit.DAYS),
                        timeStart = timeStart
                )
            }
}
