/*
 * Combines the schedule, filter, category and action interfaces into one session model, and maps
 * their inherited members onto the session's own data.
 */
package app.schedule.model

import actions.api.ActionModel
import actions.api.registry.ActionMapRegistry
import actions.api.ActionType
import app.filter.category.CategorizedItem
import app.filter.category.FilterMapProvider
import app.filter.entity.api.ScheduleEntryWithFilterResult
import app.info.ObjectIdentifier
import schedule.api.model.ScheduleItemWithLabel

/**
 * A session on the schedule: filterable by its times and categories, carrying actions and extra
 * data.
 */
interface ScheduleSessionItem : ScheduleItemWithLabel, ScheduleEntryWithFilterResult, CategorizedItem,
    FilterMapProvider, ActionMapRegistry, ExtraDataCopyable {

    val title: String

    /**
     * Ids of the session and venue categories the session is linked to.
     */
    val categoryIds: List<ObjectIdentifier>

    /**
     * The inherited name and item ids are routed to title and categoryIds, so an implementer
     * supplies only those two.
     */
    override val name: String
        get() = title

    override val itemIds: List<ObjectIdentifier>
        get() = categoryIds

    /**
     * The session's actions, which the My Agenda filter checks for an active one.
     */
    override val filterMap: Map<ActionType, ActionModel>
        get() = getActions()
}
