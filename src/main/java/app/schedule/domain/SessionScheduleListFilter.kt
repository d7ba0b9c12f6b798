package app.schedule.domain

import app.filter.category.FilterController
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast
import schedule.api.ScheduleListFilter
import schedule.api.model.ScheduleEntry

/**
 * A SessionScheduleListFilter combines the source data with the predicate of the [FilterController]
 * and maps the result with [FilteredListMapper].
 */
open class SessionScheduleListFilter  (
  protected open val sessionFiltersUseCase: FilterController
) : ScheduleListFilter {

  /**
   * Delegates to the controller's key, so the page's filter id changes with whichever key the
   * controller reports.
   */
  override val filterId: String?
    get() = sessionFiltersUseCase.key

  override fun apply(upstream: Observable<List<ScheduleEntry>>): ObservableSource<List<ScheduleEntry>> {
    // Emits only after both sources have emitted once, then again whenever either changes, so a
    // new predicate re-filters the last list without waiting for new data.
    return Observables.combineLatest(upstream, sessionFiltersUseCase.predicateFlow)
        .map(FilteredListMapper)
        .cast<List<ScheduleEntry>>()
  }
}
