/*
 * Binds the shared session category filter to the schedule. Its title comes from the semantics,
 * its categories are fetched once from the use case at construction, and its key comes from
 * ScheduleKeys.
 */
package app.schedule.filter

import app.filter.category.SessionCategoryFilter as BaseSessionCategoryFilter
import app.schedule.domain.ScheduleCategoryTreeUseCase
import app.schedule.domain.ScheduleKeys
import app.schedule.semantics.ScheduleSemantics

class SessionCategoryFilter(semantics: ScheduleSemantics, allSessionCategoriesUseCase: ScheduleCategoryTreeUseCase) : BaseSessionCategoryFilter(semantics.filtersSessionCategoryTitle,
    allSessionCategoriesUseCase.getAllCategories(), ScheduleKeys.sessionCategoryKey
) {
    override val id = "SessionCategoryFilter"
}
