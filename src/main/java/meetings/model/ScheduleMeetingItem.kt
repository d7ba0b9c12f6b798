/*
 * Meeting schedule entry with an optional location and optional extra key-value data attached
 * after creation.
 */
package meetings.model

import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime
import schedule.api.model.ScheduleItemWithLabel
import app.schedule.model.ExtraDataCopyable

data class ScheduleMeetingItem(
        override val id: ObjectIdentifier,

        override val name: String,

        override val timeStart: ZonedDateTime,
        override val timeStop: ZonedDateTime,
        override val day: ZonedDateTime,

        val location: String?,

        val extraData: Map<String, Any>? = null
) : ScheduleItemWithLabel, ExtraDataCopyable {

    /**
     * Returns a copy with only extraData replaced and leaves this item unchanged.
     */
    override fun withExtraData(extraData: Map<String, Any>?): ExtraDataCopyable = copy(extraData = extraData)
}
