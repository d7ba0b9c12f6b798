/*
 * Immutable schedule session whose action map and extra data change only by producing copies.
 * Actions are stored as a nullable map but always read back as a non-null map. Both copy methods
 * return a new item with every other field unchanged.
 */
package app.schedule.model

import actions.api.ActionModel
import actions.api.ActionType
import actions.api.registry.ActionMapRegistry
import app.info.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

data class DefaultScheduleSessionItem(
        override val id: ObjectIdentifier,
        override val title: String,
        override val day: ZonedDateTime,
        override val timeStart: ZonedDateTime,
        override val timeStop: ZonedDateTime,
        val venue: String?,
        override val categoryIds: List<ObjectIdentifier>,
        private val actions: Map<ActionType, ActionModel>? = null,
        val extraData: Map<String, Any>? = null,
        val pictureUrl: String? = null,
        val subtitle: String? = null
) : ScheduleSessionItem {

    /**
     * A null actions map reads as empty, so callers never receive null here.
     */
    override fun getActions(): Map<ActionType, ActionModel> = actions ?: emptyMap()

    /**
     * Returns a new item with the given actions; the receiver keeps its own map.
     */
    override fun setActions(actions: Map<ActionType, ActionModel>): ActionMapRegistry {
        return copy(actions = actions)
    }

    /**
     * Passing null clears the extra data on the returned copy, while the receiver keeps its own
     * map.
     */
    override fun withExtraData(extraData: Map<String, Any>?): ExtraDataCopyable {
        return copy(extraData = extraData)
    }
}
