/*
 * Loads the sessions that match a filter, turns each one and its category links into a labeled
 * schedule item, and emits the list sorted. The query and the category links are combined by
 * latest value, so a change in either reruns the conversion and the sort.
 */
package app.schedule.domain

import app.cache.schedule.DataSource
import app.schedule.data.model.SessionsFilter
import app.schedule.settings.ScheduleConfig
import io.reactivex.Observable
import org.threeten.bp.ZonedDateTime
import schedule.api.ScheduleTag
import schedule.api.model.ScheduleItemWithLabel
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.cast
import java.util.Locale

open class SessionFilterUseCase(protected val repository: DataSource,
                                    protected val categoryLinksUseCase: CategoryLinksUseCase,
                                    protected val transformer: ScheduleSessionTransformer,
                                    protected val config: ScheduleConfig
) : ScheduleTag {
  /**
   * Sorts by start time first, then by lowercased name: two sessions at 10:00 named "beta" and
   * "Alpha" come out as "Alpha", then "beta". It is open so subclasses can change the order.
   */
  protected open val comparator: Comparator<ScheduleItemWithLabel>
    get() = compareBy<ScheduleItemWithLabel>(SessionDateKeySelector, SessionNameSortKey)

  override fun loadFilteredSessions(filter: SessionsFilter): Observable<List<ScheduleItemWithLabel>> =
    Flowables.combineLatest(repository.queryEvents(filter),
      categoryLinksUseCase.categoryLinks)
      .map { (sessions, categoryLinks) ->
        transformer.setTimeZoneId(config.getTimezone())
        // The timezone of the shared transformer is set from config just before the sessions of
        // this batch are converted. A session with no entry in the links map gets an empty list.
        sessions.map { session ->
          transformer.transform(session, categoryLinks[session.id] ?: emptyList())
        }
      }
      .map {
        it.sortedWith(comparator)
      }
      .toObservable()
      .cast<List<ScheduleItemWithLabel>>()

  protected object SessionDateKeySelector : Function1<ScheduleItemWithLabel, ZonedDateTime> {
    override fun invoke(it: ScheduleItemWithLabel) = it.timeStart
  }

  protected object SessionNameSortKey : Function1<ScheduleItemWithLabel, String> {
    /**
     * Lowercasing with the default locale makes the name order ignore case, though the result can
     * differ with the device locale.
     */
    override fun invoke(it: ScheduleItemWithLabel) = it.name.toLowerCase(Locale.getDefault())
  }
}
