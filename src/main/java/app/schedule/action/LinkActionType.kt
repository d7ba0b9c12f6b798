/*
 * A link action type is identified only by its name, so two instances with equal names compare
 * equal.
 */
package app.schedule.action

import actions.api.ActionType

data class LinkActionType(override val name: String) : ActionType
