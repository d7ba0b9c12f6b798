/*
 * Builds the same category tree, but takes its categories from the repository's category-links
 * query instead of the categories query.
 */
package app.schedule.domain

import app.cache.schedule.DataSource
import app.schedule.data.model.Category
import io.reactivex.Flowable

/**
 * Obtain the tree of items
 */
open class ScheduleCategoryTreeUseCase(
    protected open val repo: DataSource,
) : CategoryTreeUseCase() {
    override val allCategoryFlowable: Flowable<List<Category>>
        get() = repo.queryCategoryLinks()
}
