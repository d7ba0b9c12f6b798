/*
 * A Filterable item that also exposes action models keyed by action type.
 */
package app.filter.category

import actions.api.ActionModel
import actions.api.ActionType
import app.filter.api.Filterable

interface FilterMapProvider : Filterable {
    val filterMap: Map<ActionType, ActionModel>
}
