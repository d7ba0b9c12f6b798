/*
 * Builds the three schedule filters over one shared load of schedule items and exposes the filter
 * state as Rx streams for the filter controller. Selections come in through setSelectedItems and
 * are written to the key's store. The value, enabled and predicate streams are derived from that
 * stored state, so every stream read from it sees a write. The same items stream feeds both the
 * results the screen counts and the time filter's range.
 */
package com.pritelor.library.feature.schedule.filters

import app.cache.schedule.DataSource
import app.filter.api.Filterable
import app.filter.category.AbstractFiltersUseCase
import app.filter.category.Filter
import app.filter.category.FilterController
import app.filters.data.DefaultFilterRepository
import app.filters.local.FilterLocalDataSource
import app.filters.model.FilterValue
import app.info.PreferenceHelper
import app.schedule.domain.FilterCategoryTreeUseCase
import app.schedule.domain.ScheduleCategoryTreeUseCase
import app.schedule.filter.SessionCategoryFilter
import app.schedule.filter.SessionTemporalFilter
import app.schedule.filter.VenueCategoryFilter
import app.schedule.semantics.ScheduleSemantics
import io.reactivex.Observable
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel

/**
 * The schedule's session filters, stored under [key]: session category, venue category and time
 * of day. Their values are kept in [filterStore] under [key], so a use case built again with the
 * same key reads the values applied before.
 *
 * The items of [itemsUseCase] are the ones the filter screen counts and the time filter takes its
 * range from; [scheduleStore] gives the filters' titles and [sessionRepository] their categories.
 */
open class SessionFiltersUseCase(
    override val key: String,
    protected open val itemsUseCase: ScheduleProvider,
    filterStore: PreferenceHelper,
    protected open val scheduleStore: ScheduleSemantics,
    protected open val sessionRepository: DataSource
) : AbstractFiltersUseCase(key, DefaultFilterRepository(key, FilterLocalDataSource(key, filterStore))), FilterController {

    /** Loaded once for every subscriber, again after the last one left. */
    protected open val items: Observable<List<ScheduleItemWithLabel>> by lazy {
        // replay(1) hands a subscriber that arrives while others are still subscribed the last
        // loaded list at once, without a second load.
        itemsUseCase.loadSchedules().replay(1).refCount()
    }

    override val filterList: List<Filter<*, *>> by lazy {
        // The time filter is given the shared items stream, so its range comes from the same load
        // as resultsFlow.
        listOf(
            SessionCategoryFilter(scheduleStore, ScheduleCategoryTreeUseCase(sessionRepository)),
            VenueCategoryFilter(scheduleStore, FilterCategoryTreeUseCase(sessionRepository)),
            SessionTemporalFilter(scheduleStore, items)
        )
    }

    /** True while any stored value differs from its filter's default. */
    override val enabledFlow: Observable<Boolean>
        get() = applied()

    override val selectedFlow: Observable<List<*>>
        get() = allValues()

    /**
     * The map only widens the element type to Filterable?; the items themselves pass through
     * unchanged.
     */
    override val resultsFlow: Observable<List<Filterable?>>
        get() = items.map<List<Filterable?>> { it }

    override val valuesFlow: Observable<List<*>>
        get() = allSourceData()

    /** A new predicate each time the stored values change. */
    override val predicateFlow: Observable<(Filterable?) -> Boolean>
        get() = allValues().map { createPredicate(it) }

    override fun setSelectedItems(selectedItems: List<FilterValue<*>>) {
        storeValues(selectedItems)
    }

    /** A missing item matches no filter. */
    override fun createPredicate(selectedItems: List<*>): (Filterable?) -> Boolean {
        val predicate = allPredicates(selectedItems)
        // allPredicates runs once per selection list, not once per item. The null check comes
        // first, so the combined predicate never receives null.
        return { item -> item != null && predicate(item) }
    }
}
