/*
 * Holds the display data of one session row and reports field by field how another session row
 * differs from it.
 */
package com.pritelor.library.feature.schedule.view.model

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * The row of one session: its times (or to be announced), venue, actions, extra data, picture and
 * subtitle, under its section.
 */
data class PositionViewModel(
    override val id: ObjectIdentifier,
    override val title: String,
    override val timeStart: ZonedDateTime?,
    override val timeStop: ZonedDateTime?,
    val isTba: Boolean,
    override val venue: String?,
    override val actions: Map<ActionType, ActionModel>,
    override val section: ScheduleSectionViewModel,
    override val extraData: Map<String, Any?>?,
    val pictureUrl: String?,
    val subtitle: String?
) : ScheduleEntryViewModel {

    /**
     * The fields of [item] that differ, keyed by name with the other item's value; null when item
     * is another kind of entry or nothing differs.
     */
    override fun diff(item: ScheduleEntryViewModel): Map<String, Any?>? {
        // Another kind of entry gives null, the same result as no change.
        if (item !is PositionViewModel) {
            return null
        }
        // id is not compared, so two rows with different ids and equal fields give null.
        val diffs: MutableMap<String, Any?> = mutableMapOf()
        if (title != item.title) diffs["title"] = item.title
        if (timeStart != item.timeStart) diffs["timeStart"] = item.timeStart
        if (timeStop != item.timeStop) diffs["timeStop"] = item.timeStop
        if (isTba != item.isTba) diffs["isTba"] = item.isTba
        // The stored value is the other item's and may be null: a venue changing from "Hall A" to
        // null gives {"venue": null}, so callers must test keys, not values.
        if (venue != item.venue) diffs["venue"] = item.venue
        if (actions != item.actions) diffs["actions"] = item.actions
        if (section != item.section) diffs["section"] = item.section
        if (extraData != item.extraData) diffs["extraData"] = item.extraData
        if (pictureUrl != item.pictureUrl) diffs["pictureUrl"] = item.pictureUrl
        if (subtitle != item.subtitle) diffs["subtitle"] = item.subtitle
        // An empty map becomes null.
        return diffs.takeIf { it.isNotEmpty() }
    }
}
