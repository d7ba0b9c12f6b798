/*
 * A category filter that reports the nested category filter type; it inherits matching and data
 * unchanged from CategoryFilter.
 */
package app.filter.category

import filter.type.FilterType
import app.info.ObjectType
import io.reactivex.Observable

abstract class SessionCategoryFilter(title: String, sourceData: Observable<List<FilterTreeItem>>, categoryType: ObjectType) : CategoryFilter(title, sourceData, categoryType) {
    override val filterType: FilterType = FilterType.NestedCategoryFilterType
}
