/*
 * Covers two use cases built on a fake DataSource. ScheduleCategoryTreeUseCase arranges flat
 * categories into a sorted tree of FilterTreeItem nodes. DefaultAllCategoryLinksUseCase merges two
 * kinds of category links into a map from session id to ObjectIdentifier lists. Each fake query
 * emits one fixed list, so blockingFirst reads a single complete result.
 */
package app.schedule.domain

import app.cache.schedule.DataSource
import app.filter.category.FilterTreeItem
import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryRulesTest {

    /**
     * Every list defaults to empty. Categories come back from both queryCategories and
     * queryCategoryLinks, sessionLinks from queryAllVenues and venueLinks from queryVenues, while
     * both session queries emit nothing.
     */
    private class Data(
        private val categories: List<Category> = emptyList(),
        private val sessionLinks: List<CategoryLink> = emptyList(),
        private val venueLinks: List<CategoryLink> = emptyList()
    ) : DataSource {
        override fun queryEvents(filter: SessionsFilter) = Flowable.empty<List<Session>>()
        override fun queryAllEvents() = Flowable.empty<List<Session>>()
        override fun queryVenues() = Flowable.just(venueLinks)
        override fun queryCategories() = Flowable.just(categories)
        override fun queryCategoryLinks() = Flowable.just(categories)
        override fun queryAllVenues() = Flowable.just(sessionLinks)
        override fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>) = Flowable.empty<List<DataExtensionModel>>()
    }

    @Test
    fun treeSortsEachLevelAndStopsAtMaxDepth() {
        // z has sortOrder 1 and a has 2, so they lead, and b has none and goes last. g sits under
        // c, which sits under a, giving three levels.
        val categories = listOf(
            Category("b", "beta", null, null),
            Category("a", "Alpha", null, 2),
            Category("c", "child", "a", null),
            Category("g", "grandchild", "c", null),
            Category("z", "first", null, 1)
        )
        val tree = ScheduleCategoryTreeUseCase(Data(categories)).getAllCategories().blockingFirst()
        // sortOrder first (missing last), then name ignoring case
        assertEquals(listOf("z", "a", "b"), tree.map { it.id })
        // a is second among the sorted roots, and its children equal a single bare FilterTreeItem
        // for c, so the grandchild g does not appear below it.
        assertEquals(listOf(FilterTreeItem("c", "child")), tree[1].children)
        // a blank or "0" parent also marks a root
        val marked = listOf(Category("x", "x", "0", null), Category("y", "y", "", null))
        assertEquals(setOf("x", "y"), ScheduleCategoryTreeUseCase(Data(marked)).getAllCategories().blockingFirst().map { it.id }.toSet())
    }

    @Test
    fun linksOfBothKindsAreGroupedBySession() {
        val links = DefaultAllCategoryLinksUseCase(Data(
            sessionLinks = listOf(CategoryLink("track", "s1", 0), CategoryLink("level", "s2", 0)),
            venueLinks = listOf(CategoryLink("hall", "s1", 0))
        )).categoryLinks.blockingFirst()
        // s1 lists its track link under the session category key before its hall link under the
        // venue category key; s2 has only its session link.
        assertEquals(mapOf(
            "s1" to listOf(ObjectIdentifier(ScheduleKeys.sessionCategoryKey, "track"), ObjectIdentifier(ScheduleKeys.venueCategoryKey, "hall")),
            "s2" to listOf(ObjectIdentifier(ScheduleKeys.sessionCategoryKey, "level"))
        ), links)
    }
}
