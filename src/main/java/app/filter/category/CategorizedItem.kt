/*
 * Filterable item that exposes the object ids which category filters match against.
 */
package app.filter.category

import app.filter.api.Filterable
import app.info.ObjectIdentifier

interface CategorizedItem : Filterable {
    val itemIds: List<ObjectIdentifier>
}
