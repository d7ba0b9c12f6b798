/*
 * Combines the repository's event stream with the category links and turns every event into a
 * labelled schedule item whenever either source emits. The transformer's time zone is reset from
 * the config before each batch is transformed.
 */
package app.schedule.domain

import app.cache.schedule.DataSource
import app.schedule.settings.ScheduleConfig
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.cast
import schedule.api.model.ScheduleItemWithLabel

/**
 * Pull all sessions and transform them into regular [ScheduleItemWithLabel]
 */
open class AllSessionUseCase(
    protected open val repository: DataSource,
    protected open val categoryLinksUseCase: CategoryLinksUseCase,
    protected open val transformer: ScheduleSessionTransformer,
    protected open val config: ScheduleConfig,
) : TemporalItemsUseCase {

    /**
     * Get all of the sessions from the repository
     */
    override fun getTemporalItems(): Observable<List<ScheduleItemWithLabel>> {
        val sessions = repository.queryAllEvents()
        val links = categoryLinksUseCase.categoryLinks

        // combineLatest waits until both flowables have emitted once, then reruns the mapping with
        // the newest value of each.
        return Flowables.combineLatest(sessions, links)
            .map { (allSessions, categoryLinks) ->
                transformer.setTimeZoneId(config.getTimezone())

                allSessions.map {
                    // Events without links get an empty category list.
                    transformer.transform(it, categoryLinks[it.id] ?: emptyList())
                }
            }
            .toObservable()
            .cast<List<ScheduleItemWithLabel>>()
    }

}
