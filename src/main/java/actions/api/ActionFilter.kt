/*
 * Pairs an action type with a predicate that tests action models.
 */
package actions.api

open class ActionFilter(val actionType: ActionType, val function: (ActionModel) -> Boolean)
