package app.schedule.model

import actions.api.Action
import actions.api.ActionType
import actions.api.registry.ActionMapRegistry
import app.info.ObjectIdentifier
import p.c.a.u

/**
 * Immutable session entry; changes go through copies, so an instance shared elsewhere never sees
 * its fields altered.
 */
data class DefaultScheduleSessionItem(
        override val id: ObjectIdentifier,
        override val title: String,
        override val day: u,
        override val timeStart: u,
        override val timeStop: u,
        val venue: String?,
        override val categoryIds: List<ObjectIdentifier>,
        override val actions: Map<ActionType, Action>? = null,
        val extraData: Map<String, Any>? = null,
        val pictureUrl: String? = null,
        val subtitle: String? = null
) : ScheduleSessionItem {

    /**
     * Returns a new item with the given actions; null clears them, and the receiver keeps its own
     * map.
     */
    override fun setActions(actions: Map<ActionType, Action>?): ActionMapRegistry {
        return copy(actions = actions)
    }

    /**
     * Returns a copy carrying the new extra data; every other field, including actions, is kept as
     * is.
     */
    override fun withExtraData(extraData: Map<String, Any>?): ExtraDataCopyable {
        return copy(extraData = extraData)
    }
}
