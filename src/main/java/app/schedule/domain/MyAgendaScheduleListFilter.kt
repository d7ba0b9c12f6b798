/*
 * Marks entries that no configured action accepts: each emitted list keeps its order and size,
 * entries exposing a filter map that no action activates are wrapped as filtered delegates, and
 * all other entries pass through unchanged.
 */
package app.schedule.domain

import actions.api.ActionFilter
import app.filter.category.FilterMapProvider
import io.reactivex.Observable
import io.reactivex.ObservableSource
import schedule.api.ScheduleListFilter
import schedule.api.model.FilteredScheduleItemDelegate
import schedule.api.model.ScheduleEntry

/**
 * A MyAgendaScheduleListFilter works the same as a [ScheduleListFilter] but wraps the items
 * that have no active action in a [FilteredScheduleItemDelegate].
 */
open class MyAgendaScheduleListFilter (
  actionSet: Set<ActionFilter>
) : ScheduleListFilter {

  /**
   * When two actions share an actionType, associateBy keeps the last one.
   */
  private val actionMap =
      actionSet.associateBy { it.actionType }

  override fun apply(upstream: Observable<List<ScheduleEntry>>): ObservableSource<List<ScheduleEntry>> {
    return upstream.map { entryList ->
      entryList.map { entry ->
        return@map when (entry) {
          is FilterMapProvider -> entry.takeIf { isActive(entry) } ?: FilteredScheduleItemDelegate(entry)
          else -> entry
        }
      }
    }
  }

  protected open fun isActive(scheduleItem: FilterMapProvider): Boolean {
    // An entry is active if any filterMap key has an action whose function returns true for its
    // value; a null filterMap, an unknown key or a null function counts as inactive.
    return scheduleItem.filterMap?.any { entry ->
      actionMap[entry.key]?.function?.invoke(entry.value) ?: false
    } ?: false
  }
}
