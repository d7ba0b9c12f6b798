package actions.api

/**
 * Tells for an action type whether an action model counts as active; the filter of its users.
 */
typealias ActionActivePredicate = ActionFilter
