/*
 * Holds the primary and secondary action type sets, both empty by default.
 */
package app.schedule.action.config

import actions.api.ActionType

data class ActionLayoutConfig(
    val primaryActions: Set<ActionType> = emptySet(),
    val secondaryActions: Set<ActionType> = emptySet()
)
