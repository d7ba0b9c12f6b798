package app.schedule.domain

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import schedule.api.FilteredScheduleTransformer
import schedule.api.ScheduleItemGroup
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry

internal open class ScheduleItemsCombiner(val pageUseCases: List<FilteredScheduleTransformer>) : ScheduleItemGroup {
  /**
   * refCount waits for pageUseCases.size subscribers and lets the upstream go when the pages
   * leave, so a screen opened again starts it afresh. combineLatest over no sources completes
   * without emitting.
   */
  override fun apply(upstream: Observable<List<ScheduleEntry>>): ObservableSource<List<ScheduleDetails>> = upstream
    .run {
      // Share upstream and connect once every page use case has subscribed
      publish().refCount(pageUseCases.size).let { sharedEventsObservable ->

        pageUseCases
          .map { sharedEventsObservable.compose(it) }
          .let { Observable.combineLatest(it, ArrayToListMapper) }
      }
    }

  /**
   * combineLatest passes values as Array<Any>; each is cast back, and a page emitting anything
   * else fails with ClassCastException.
   */
  internal object ArrayToListMapper : Function<Array<Any>, List<ScheduleDetails>> {
    override fun apply(it: Array<Any>) = it.map { it as ScheduleDetails }
  }
}
