/*
 * A category filter that reports the flat category filter type; it inherits matching and data
 * unchanged from CategoryFilter.
 */
package app.filter.category

import filter.type.FilterType
import app.info.ObjectType
import io.reactivex.Observable

abstract class ObjectCategoryFilter(title: String, sourceData: Observable<List<FilterTreeItem>>, categoryType: ObjectType) : CategoryFilter(title, sourceData, categoryType) {
    override val filterType: FilterType = FilterType.FlatCategoryFilterType
}
