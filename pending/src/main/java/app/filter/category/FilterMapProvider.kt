package app.filter.category

import actions.api.Action
import actions.api.ActionType
import app.platform.library.feature.filters.api.domain.Filterable

/**
 * A filterable item that also exposes actions keyed by ActionType.
 */
interface FilterMapProvider : Filterable {
    val filterMap: Map<ActionType, Action>
}
