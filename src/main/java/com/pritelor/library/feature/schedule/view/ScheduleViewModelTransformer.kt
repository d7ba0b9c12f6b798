/*
 * Converts schedule data into view models, either as a flat ordered list or as a map keyed by view
 * model id. Each grouping key becomes a section view model, and each entry in that group goes to
 * the item transformer registered for its exact runtime class, together with the section and any
 * actions the entry exposes. ScheduleItemView entries are always skipped. On a page, a section
 * with no other entries gets an empty-day placeholder chosen by page type. The Rx transformers
 * wrap the list and page methods so they can sit in an Observable chain.
 */
package com.pritelor.library.feature.schedule.view

import actions.api.registry.ActionMapRegistry
import schedule.api.model.ScheduleDetails
import schedule.api.model.PageType
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemView
import schedule.api.model.ScheduleKey
import app.schedule.settings.ScheduleConfig
import app.schedule.model.DaySessionGroup
import app.schedule.model.EventDay
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultEventDayViewModel
import com.pritelor.library.feature.schedule.view.model.EmptyScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.TitledPageViewModel
import app.schedule.sponsorship.SponsorshipSectionMapper
import io.reactivex.ObservableTransformer

open class ScheduleViewModelTransformer(
    protected open val semantics: ScheduleSemantics,
    protected open val config: ScheduleConfig
) {
    /**
     * Keyed by the exact class a transformer declares, so subclasses of that class find no match,
     * and registering a second transformer for the same class replaces the first.
     */
    private val transformerMap = mutableMapOf<Class<out ScheduleEntry>, SessionsViewModelTransformer<*, *>>()

    /**
     * These built-in mappers are in place before any caller can use registerItemTransformer to add
     * or replace entries.
     */
    init {
        registerItemTransformer(SessionItemTransformer())
        registerItemTransformer(SponsorshipSectionMapper())
        registerItemTransformer(ScheduleItemMapper())
    }

    open fun transformPages(): ObservableTransformer<List<ScheduleDetails>, List<SchedulePageViewModel>> {
        return ObservableTransformer { upstream ->
            upstream.map { pageList -> transformPages(pageList) }
        }
    }

    open fun transformSessions(): ObservableTransformer<Map<ScheduleKey, List<ScheduleEntry>>, List<ScheduleViewModel>> {
        return ObservableTransformer { upstream ->
            upstream.map { sessionsMap -> transformSessionsList(sessionsMap) }
        }
    }

    fun registerItemTransformer(transformer: SessionsViewModelTransformer<*, *>) {
        transformerMap[transformer.sourceItems.java] = transformer
    }

    /**
     * Only DaySessionGroup keys produce a day section; every other key maps to the shared
     * EmptyScheduleViewModel.
     */
    open fun transformSection(sessionGroup: ScheduleKey): ScheduleSectionViewModel {
        return when (sessionGroup) {
            is DaySessionGroup -> DaySectionViewModel(sessionGroup.day)
            else -> EmptyScheduleViewModel
        }
    }

    /**
     * The lookup uses the runtime class of scheduleItem. It returns null when no transformer is
     * registered, and callers then drop the entry.
     */
    @Suppress("UNCHECKED_CAST")
    open fun transformItem(scheduleItem: ScheduleEntry, sectionViewModel: ScheduleSectionViewModel): ScheduleViewModel? {
        // Actions are passed only when the entry implements ActionMapRegistry, otherwise null.
        val actions = (scheduleItem as? ActionMapRegistry)?.getActions()
        val transformer = transformerMap[scheduleItem::class.java]
                as? SessionsViewModelTransformer<ScheduleEntry, ScheduleViewModel>
        return transformer?.mapToViewState(scheduleItem, sectionViewModel, actions)
    }

    open fun transformPage(page: ScheduleDetails): Map<Any, ScheduleViewModel> {
        // Keyed by id, so a later view model with an id already present overwrites the earlier
        // one. The map keeps insertion order, so each section comes before its items.
        val viewModels = mutableMapOf<Any, ScheduleViewModel>()
        page.details.forEach { (sessionGroup, sessionItems) ->
            val sectionViewModel = transformSection(sessionGroup)
            viewModels[sectionViewModel.id] = sectionViewModel
            // Becomes false on the first entry that is not a ScheduleItemView, even if its
            // transformer returns null, so such a section gets no placeholder.
            var isEmpty = true
            sessionItems.forEach {
                if (it !is ScheduleItemView) {
                    isEmpty = false
                    transformItem(it, sectionViewModel)?.let {
                        viewModels[it.id] = it
                    }
                }
            }
            // Sections without displayable items get an empty-day placeholder
            if (isEmpty) {
                getEmptyDayViewModel(page.pageType, sectionViewModel)?.let {
                    viewModels[it.id] = it
                }
            }
        }
        return viewModels
    }

    /**
     * Unlike transformPage, this keeps duplicates and order: each section is followed by its
     * mapped items, and empty sections get no placeholder.
     */
    open fun transformSessionsList(groupedSessions: Map<ScheduleKey, List<ScheduleEntry>>): List<ScheduleViewModel> {
        val viewModels = mutableListOf<ScheduleViewModel>()
        groupedSessions.forEach { (sessionGroup, sessionItems) ->
            val sectionViewModel = transformSection(sessionGroup)
            viewModels.add(sectionViewModel)
            sessionItems.forEach {
                if (it !is ScheduleItemView) {
                    transformItem(it, sectionViewModel)?.let {
                        viewModels.add(it)
                    }
                }
            }
        }
        return viewModels
    }

    /**
     * Only the two default page types get a placeholder; any other type yields null and the caller
     * adds nothing.
     */
    open fun getEmptyDayViewModel(pageType: PageType, sectionViewModel: ScheduleSectionViewModel): TitledPageViewModel? {
        return when (pageType) {
            PageType.DefaultPageType.MY_AGENDA -> TitledPageViewModel(
                semantics.agendaEmptyDayTitle,
                semantics.agendaEmptyDaySubtitle,
                day = sectionViewModel.day
            )
            PageType.DefaultPageType.SCHEDULE -> TitledPageViewModel(
                semantics.scheduleEmptyDayTitle,
                semantics.scheduleEmptyDaySubtitle,
                day = sectionViewModel.day
            )
            else -> null
        }
    }

    open fun transformEventDay(eventDay: EventDay): EventDayViewModel {
        return DefaultEventDayViewModel(eventDay.day, eventDay.hasSessions)
    }

    open fun transformPages(pageList: List<ScheduleDetails>): List<SchedulePageViewModel> {
        // When every page has no groups at all, the result is an empty list rather than a list of
        // pages with empty views.
        if (pageList.all { it.details.isEmpty() }) return emptyList()

        return pageList.map { page ->
            val view = if (page.details.values.flatten().all { it is ScheduleItemView }) {
                emptyMap()
            } else {
                transformPage(page)
            }
            return@map SchedulePageViewModel(page.title, view, page.pageType, page.description, page.state)
        }
    }
}
