package app.filter.category

import app.filter.api.Filterable
import app.info.ObjectIdentifier
import app.info.ObjectType
import io.reactivex.Observable

/**
 * Matches items by the ids of one category type, so several filters can share items that carry ids
 * of many types.
 */
abstract class CategoryFilter(override val title: String, override val sourceData: Observable<List<FilterTreeItem>>, protected val categoryType: ObjectType) : Filter<List<FilterTreeItem>, List<ObjectIdentifier>> {

    override val defaultValue: List<ObjectIdentifier>
        get() = ArrayList()

    override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean {
        return { item: Filterable ->
            var include = true
            // Only a non-empty list of ids narrows the result; the item stays if one of its ids of this category is selected
            if(item is CategorizedItem && filterValue is List<*>) {
                // A list holding any non-string, or an empty list, keeps every item.
                if(filterValue.all { it is String } && filterValue.isNotEmpty()) {
                    val selectedIds = item.itemIds.filter { it.objectType == categoryType }.map { it.id }
                    // The item's ids of this category are compared with the selected strings; any
                    // overlap keeps the item.
                    include = (selectedIds intersect filterValue).size > 0
                }
            }
            include
        }
    }
}
