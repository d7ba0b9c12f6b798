/*
 * Holds one schedule meeting entry for display and compares it with other entries. The diff method
 * reports the fields in which a PositionViewModel differs from this meeting. The equals and
 * hashCode methods compare the constructor fields only and leave out actions.
 */
package app.schedule.viewmodel

import actions.api.Action
import actions.api.ActionType
import app.info.ObjectIdentifier
import com.pritelor.library.feature.schedule.view.model.PositionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEntryViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import org.threeten.bp.ZonedDateTime

internal class ScheduleMeetingViewModel(
    override val id: ObjectIdentifier,
    override val title: String,
    override val timeStart: ZonedDateTime?,
    override val timeStop: ZonedDateTime?,
    override val venue: String?,
    override val section: ScheduleSectionViewModel,
    override val extraData: Map<String, Any?>?
) : ScheduleEntryViewModel {

    /**
     * Always empty, so diff records item.actions whenever the other entry has any actions.
     */
    override val actions: Map<ActionType, Action> = mapOf()

    override fun diff(item: ScheduleEntryViewModel): Map<String, Any?>? {
        // Only PositionViewModel items are compared. Any other entry, including another
        // ScheduleMeetingViewModel, gives null, which is the same result as no differences.
        if (item !is PositionViewModel) {
            return null
        }

        // Each key holds the value from item, not from this meeting. Applying the map therefore
        // gives the other entry's state.
        val diffs: MutableMap<String, Any?> = mutableMapOf()

        if (title != item.title) {
            diffs["title"] = item.title
        }

        if (timeStart != item.timeStart) {
            diffs["timeStart"] = item.timeStart
        }

        if (timeStop != item.timeStop) {
            diffs["timeStop"] = item.timeStop
        }

        if (venue != item.venue) {
            diffs["venue"] = item.venue
        }

        if (section != item.section) {
            diffs["section"] = item.section
        }

        if (actions != item.actions) {
            diffs["actions"] = item.actions
        }

        // The day property is not declared in this class, yet it is still compared here.
        if (day != item.day) {
            diffs["day"] = item.day
        }

        if (extraData != item.extraData) {
            diffs["extraData"] = item.extraData
        }

        // An empty map becomes null, so callers test for null rather than for an empty map.
        return if (diffs.isEmpty()) {
            null
        } else {
            diffs
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another ScheduleMeetingViewModel can be equal. It must match id, title, both times,
        // venue, section and extraData.
        if (other is ScheduleMeetingViewModel) {
            if (id == other.id &&
                title == other.title &&
                timeStart == other.timeStart &&
                timeStop == other.timeStop &&
                venue == other.venue &&
                section == other.section &&
                extraData == other.extraData) {
                return true
            }
        }

        return false
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals with the usual 31 multiplier, and a null field counts as
        // 0. Equal objects therefore hash equally.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (timeStart?.hashCode() ?: 0)
        result = 31 * result + (timeStop?.hashCode() ?: 0)
        result = 31 * result + (venue?.hashCode() ?: 0)
        result = 31 * result + section.hashCode()
        result = 31 * result + (extraData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ScheduleMeetingViewModel(id=$id, title=$title, timeStart=$timeStart, timeStop=$timeStop, " +
            "venue=$venue, section=$section, extraData=$extraData)"
    }
}
