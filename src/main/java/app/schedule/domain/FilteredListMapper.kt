package app.schedule.domain

import app.filter.entity.api.ScheduleEntryWithFilterResult
import io.reactivex.functions.Function
import schedule.api.model.FilteredScheduleItemDelegate
import schedule.api.model.ScheduleEntry

/**
 * Takes in a [Pair] of a `List<ScheduleEntry>` and a `(ScheduleEntryWithFilterResult) -> Boolean`,
 * and maps it to a `List<ScheduleEntry>` by applying the filter function return values to the list
 * and wrapping the failing values with an `FilteredScheduleItemDelegate`.
 * Entries that are not a [ScheduleEntryWithFilterResult] are dropped.
 */
internal object FilteredListMapper : Function<Pair<List<ScheduleEntry>, (ScheduleEntryWithFilterResult) -> Boolean>, List<ScheduleEntry>> {
  /**
   * Takes in a pair of a schedule entry list, and a predicate on
   * `ScheduleEntryWithFilterResult` to map the input to a new list.
   *
   * @param pair pair of a schedule entry list and a predicate to filter an entry.
   *
   * @return schedule entry list.
   */
  override fun apply(pair: Pair<List<ScheduleEntry>, (ScheduleEntryWithFilterResult) -> Boolean>): List<ScheduleEntry> {
    // The pair order matches combineLatest: list first, predicate second.
    val (entryList, filterFunction) = pair
    // mapNotNull keeps the input order; entries that are not ScheduleEntryWithFilterResult become
    // null here and are removed, so the result can be shorter than the input.
    return entryList.mapNotNull {
      // An entry passing the predicate is kept as is; a failing one stays in place wrapped in
      // FilteredScheduleItemDelegate rather than being removed.
      val wrappedData: ScheduleEntry? = when (it) {
        is ScheduleEntryWithFilterResult ->
          it.takeIf { filterFunction(it) } ?: FilteredScheduleItemDelegate(it)
        else ->
          null
      }
      return@mapNotNull wrappedData
    }
  }
}
