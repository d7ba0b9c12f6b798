/*
 * Declares what the schedule feature needs from the app-level component: data source, schedule
 * provider, actions, transformers, config, semantics, filters and registries. It also has setters
 * for loaders and a finishSetup step. ScheduleAppComponentLazyInit registers data extensions
 * through dataExtensionRegistry before calling finishSetup.
 */
package app.resources2

import actions.api.ActionFilter
import actions.usecase.ActionsUseCase
import app.core.AppComponent
import app.schedule.action.config.ActionConfigProvider
import app.cache.schedule.DataSource
import schedule.api.ExtraDataLoader
import schedule.api.RecommendationLoader
import schedule.api.ScheduleItemGroup
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel
import app.datacache.DataExtensionRegistry
import app.schedule.domain.SessionFilterUseCase
import app.schedule.domain.SessionTransformer
import app.schedule.domain.TemporalItemSource
import app.schedule.domain.TemporalItemsUseCase
import app.schedule.semantics.ScheduleSemantics
import app.schedule.settings.ScheduleConfig

interface ScheduleAppComponent : AppComponent {

    val actionLayoutProvider: ActionConfigProvider

    /**
     * A function rather than a set, so each call can produce a fresh set of filters.
     */
    val actionFilters: () -> Set<ActionFilter>

    val dataSource: DataSource

    val scheduleProvider: ScheduleProvider

    val actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>

    val scheduleItemTransformer: ScheduleItemTransformer

    val dataExtensionRegistry: DataExtensionRegistry

    /**
     * Takes a ready loader, whereas the temporal-items and extra-data setters take factory lambdas
     * that an implementation can call later.
     */
    fun setRecommendationLoader(loader: RecommendationLoader)

    fun setTemporalItemsUseCase(provider: () -> TemporalItemsUseCase)

    val scheduleConfig: ScheduleConfig

    fun setExtraDataLoader(provider: () -> ExtraDataLoader)

    val scheduleItemGroup: ScheduleItemGroup

    val scheduleSemantics: ScheduleSemantics

    val sessionFilterUseCase: SessionFilterUseCase

    /**
     * ScheduleAppComponentLazyInit calls this after registering its extension and action provider,
     * and before applying the caller's block.
     */
    fun finishSetup()

    val temporalItemSource: TemporalItemSource

    val sessionTransformer: SessionTransformer
}
