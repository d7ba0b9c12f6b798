/*
 * Builds the category filter tree from the repository's category query, using the base class's
 * default maximum depth of one.
 */
package app.schedule.domain

import app.cache.schedule.DataSource
import app.schedule.data.model.Category
import io.reactivex.Flowable

/**
 * Converts all the categories into tree items
 */
open class FilterCategoryTreeUseCase(
    protected open val repo: DataSource,
) : CategoryTreeUseCase() {
    override val allCategoryFlowable: Flowable<List<Category>>
        get() = repo.queryCategories()
}
