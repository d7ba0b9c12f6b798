/*
 * Checks session filtering on the schedule. The first test builds a DefaultScheduleAppComponent on
 * a test product and applies a category filter to allSessionsFilter. It passes two sessions
 * through scheduleItemGroup and expects the session outside the category to come back wrapped in
 * FilteredScheduleItemDelegate. It also checks that the page's filter id reaches the same filter
 * object through the filter registry. The second test builds SessionFiltersUseCase twice with one
 * key and expects the second build to read back the values the first applied, while another key
 * starts unfiltered.
 */
package com.pritelor.library.feature.schedule

import app.cache.schedule.DataSource
import app.filters.model.FilterValue
import app.filters.registry.FilterRegistryModule
import app.info.ObjectIdentifier
import app.info.ObjectType
import app.info.PreferenceHelper
import app.info.ProductBase
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import app.schedule.domain.ScheduleKeys
import app.schedule.model.DefaultScheduleSessionItem
import app.schedule.semantics.ScheduleStrings
import app.sponsorship.data.model.SponsorshipData
import com.pritelor.library.feature.schedule.filters.SessionFiltersUseCase
import io.reactivex.Flowable
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import schedule.api.ScheduleProvider
import schedule.api.model.FilteredScheduleItemDelegate
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemWithLabel
import sponsorship.DefaultSponsorshipAppComponent
import sponsorship.SponsorshipAppComponent
import sponsorship.data.SponsorshipRepository

@RunWith(RobolectricTestRunner::class)
class ScheduleSessionFiltersTest {

    /**
     * Midnight UTC of one day; each session runs from 9 to 10 on that day.
     */
    private val day = ZonedDateTime.of(2026, 3, 2, 0, 0, 0, 0, ZoneOffset.UTC)

    /**
     * Each session has one category link under the session category key, and the category filter
     * matches against that id.
     */
    private fun session(id: String, category: String) = DefaultScheduleSessionItem(
        ObjectIdentifier(ObjectType("session"), id), "Talk $id", day, day.plusHours(9), day.plusHours(10), null,
        listOf(ObjectIdentifier(ScheduleKeys.sessionCategoryKey, category)))

    private object NoCategories : DataSource {
        // The event and venue queries complete without emitting, while the two category queries
        // emit one empty list.
        override fun queryEvents(filter: SessionsFilter): Flowable<List<Session>> = Flowable.empty()
        override fun queryAllEvents(): Flowable<List<Session>> = Flowable.empty()
        override fun queryVenues(): Flowable<List<CategoryLink>> = Flowable.empty()
        override fun queryCategories(): Flowable<List<Category>> = Flowable.just(emptyList())
        override fun queryCategoryLinks(): Flowable<List<Category>> = Flowable.just(emptyList())
        override fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> = Flowable.empty()
        override fun queryAllVenues(): Flowable<List<CategoryLink>> = Flowable.empty()
    }

    /** A product with the filter registry and the sponsorship component (no sponsored content) the schedule module brings. */
    private class FilterProduct : ProductBase(RuntimeEnvironment.getApplication()) {
        // Crash reporting is the app's product's: a second reporter would start Sentry anew, without the app's module tags.
        override fun configureCrashReporting(crashReporting: app.lazy.logging.CrashReportManager) {}
        /**
         * Adds the filter registry and a sponsorship component on top of whatever the base product
         * registers.
         */
        override fun registerModuleComponents() {
            super.registerModuleComponents()
            registerComponent(FilterRegistryModule::class.java, FilterRegistryModule())
            registerComponent(SponsorshipAppComponent::class.java, object : DefaultSponsorshipAppComponent(this) {
                override val sponsorshipRepository = object : SponsorshipRepository {
                    // The sponsorships emit one empty SponsorshipData, so no sponsored entries are
                    // mixed into the schedule.
                    override fun getSponsorships(): Observable<SponsorshipData> = Observable.just(SponsorshipData())
                }
            })
        }
    }

    @Test
    fun anAppliedCategoryFilterNarrowsTheSchedulePage() {
        val product = FilterProduct()
        val keynote = session("1", "7")
        val workshop = session("2", "8")
        // Only the data source and the schedule provider are replaced; everything else comes from
        // the default component.
        val component = object : DefaultScheduleAppComponent(product) {
            override val dataSource: DataSource = NoCategories
            override val scheduleProvider: ScheduleProvider = object : ScheduleProvider {
                override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> = Observable.just(listOf(keynote, workshop))
            }
        }

        // The three values follow the filter order of session category, venue category and time.
        // Only category 7 is chosen and no venue is chosen. The time range covers the whole day in
        // minutes, 0 to 24 * 60 = 1440.
        component.allSessionsFilter.setSelectedItems(listOf(
            FilterValue("SessionCategoryFilter", listOf("7")),
            FilterValue("VenueCategoryFilter", emptyList<String>()),
            FilterValue("SessionTemporalFilter", IntRange(0, 24 * 60))))

        // compose applies scheduleItemGroup to the entry list, and blockingFirst takes the first
        // list of pages it emits.
        val pages = Observable.just(listOf<ScheduleEntry>(keynote, workshop))
            .compose(component.scheduleItemGroup)
            .blockingFirst()
        // The workshop, category 8, does not match, yet it stays in place wrapped in a delegate
        // instead of being dropped.
        assertEquals(listOf(keynote, FilteredScheduleItemDelegate(workshop)), pages[0].details.values.flatten())
        // enabledFlow reports true once a selection narrows the sessions.
        assertEquals(true, component.allSessionsFilter.enabledFlow.blockingFirst())
        // The filter screen of the page's filter id edits the same filters.
        assertEquals("sessions", pages[0].description)
        // createView gives back the very same object for the id sessions, so edits made on the
        // filter screen change what this page shows.
        assertSame(component.allSessionsFilter,
            product.getModule(FilterRegistryModule::class.java).registry.createView("sessions"))
    }

    @Test
    fun aUseCaseBuiltAgainWithTheSameKeyKeepsTheAppliedValues() {
        RuntimeEnvironment.getApplication()
        val items = object : ScheduleProvider {
            override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> = Observable.just(emptyList())
        }
        // Each call builds a new use case, so anything a later build knows must come from what is
        // stored under its key.
        fun build(key: String) = SessionFiltersUseCase(key, items, PreferenceHelper(), ScheduleStrings(), NoCategories)
        build("NvidiaSessionFilters").setSelectedItems(listOf(
            FilterValue("SessionCategoryFilter", listOf("7")),
            FilterValue("VenueCategoryFilter", emptyList<String>()),
            FilterValue("SessionTemporalFilter", IntRange(60, 120))))

        val rebuilt = build("NvidiaSessionFilters")
        // The range 60 to 120 comes back unchanged, together with the category list and the empty
        // venue list.
        assertEquals(listOf(listOf("7"), emptyList<String>(), IntRange(60, 120)), rebuilt.selectedFlow.blockingFirst())
        assertEquals(true, rebuilt.enabledFlow.blockingFirst())
        // A use case under another key has nothing applied, so it is not enabled.
        assertEquals(false, build("sessions").enabledFlow.blockingFirst())
    }
}
