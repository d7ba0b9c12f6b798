/*
 * Binds a link action type to a check that always returns false.
 */
package app.schedule.action

import actions.api.ActionActivePredicate

class LinkActionActivePredicate(type: LinkActionType) : ActionActivePredicate(type, { false })
