package app.schedule.domain

import app.filter.category.FilterTreeItem
import app.schedule.data.model.Category
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.Locale

/**
 * Take the [allCategoryFlowable] and transform them into a Category
 * tree of [FilterTreeItem]s
 */
abstract class CategoryTreeUseCase(protected open val maxDepth: Int = 1) {

    /**
     * The valid category comparator used for sorting categories in the list
     */
    protected open val sortCategoriesComparator: Comparator<Category> = compareBy<Category>(
        { it.sortOrder ?: Int.MAX_VALUE },
        { it.name.toLowerCase(Locale.getDefault()) }
    )

    /**
     * All categories in the system
     */
    protected abstract val allCategoryFlowable: Flowable<List<Category>>

    /**
     * Group all categories by their parent and generate a tree from the top level ones
     */
    fun getAllCategories(): Observable<List<FilterTreeItem>> {
        return allCategoryFlowable
            .map { categories ->
                val categoryMap = mutableMapOf<String?, MutableList<Category>>()
                // Groups by parent id while keeping input order within each group; sorting happens
                // later per level.
                categories.forEach { category ->
                    val entry = categoryMap.getOrPut(category.parentId) { mutableListOf() }
                    entry.add(category)
                }

                categoryMap.entries
                    .filter {
                        // Roots are categories whose parent id is null, blank or "0"; any other
                        // parent id without a matching category is never reached.
                        it.key.isNullOrBlank() || it.key == "0"
                    }
                    .map { (_, categories) ->
                        transformCategories(categories, categoryMap, 0)
                    }
                    .flatten()
            }
            .toObservable()
    }


    /**
     * Small utility method for transforming categories into tree items
     *
     * @param categories the categories to transform
     * @param categoryMap the remaining categories to check for child categories
     * @param depth the current depth in the tree
     */
    protected open fun transformCategories(categories: List<Category>, categoryMap: Map<String?, List<Category>>, depth : Int): List<FilterTreeItem> {
        // Each level is sorted on its own: sortOrder first, with missing values last, then name
        // ignoring case.
        return categories
            .sortedWith(sortCategoriesComparator)
            .map {
                val childCategories = when {
                    // Depth starts at 0, so with the default maxDepth of 1 the tree holds roots
                    // and one level of children only; deeper categories are dropped.
                    depth >= maxDepth -> {
                        emptyList<FilterTreeItem>()
                    }
                    else -> {
                        // A category with no children has no map entry and gets an empty item list
                        // rather than null.
                        categoryMap[it.id]?.let { children ->
                            transformCategories(children, categoryMap, depth + 1)
                        } ?: emptyList()
                    }
                }

                FilterTreeItem(id = it.id, name = it.name, children = childCategories)
            }

    }

    protected companion object

}
