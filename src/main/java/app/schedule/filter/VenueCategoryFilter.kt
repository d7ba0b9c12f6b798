/*
 * Binds the object category filter to venues. Its title comes from the semantics, its categories
 * are read once from the use case at construction, and it uses the venue category key.
 */
package app.schedule.filter

import app.filter.category.ObjectCategoryFilter
import app.schedule.domain.FilterCategoryTreeUseCase
import app.schedule.domain.ScheduleKeys
import app.schedule.semantics.ScheduleSemantics

class VenueCategoryFilter(semantics: ScheduleSemantics, allVenueCategoriesUseCase: FilterCategoryTreeUseCase) : ObjectCategoryFilter(semantics.filtersVenueCategoryTitle,
    allVenueCategoriesUseCase.getAllCategories(), ScheduleKeys.venueCategoryKey
) {
    override val id = "VenueCategoryFilter"
}
