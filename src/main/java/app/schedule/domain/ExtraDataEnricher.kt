/*
 * Attaches extra data from several loaders to the schedule item lists that upstream emits. The ids
 * of each list go to every loader, and scan folds the non-empty batches into one map from id to
 * key and value. combineLatest then pairs the newest list with that map and copies each entry into
 * its item. Upstream is subscribed to twice: once for the ids and once for the items passed on.
 */
package app.schedule.domain

import android.annotation.SuppressLint
import app.info.ObjectIdentifier
import app.schedule.model.ExtraDataCopyable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.merge
import schedule.api.ExtraDataLoader
import schedule.api.ScheduleItemTransformer
import schedule.api.model.ExtraData
import schedule.api.model.ScheduleItemWithLabel

internal open class ExtraDataEnricher(protected val extraDataSources: List<ExtraDataLoader>) :
  ScheduleItemTransformer {

  /**
   * scan emits its empty seed map first, so items are passed on unchanged before any loader
   * answers. flatMap keeps earlier loader calls running when a new list arrives.
   */
  @SuppressLint("CheckResult")
  override fun apply(upstream: Observable<List<ScheduleItemWithLabel>>): ObservableSource<List<ScheduleItemWithLabel>> =
    upstream.flatMap { scheduleItemList ->
      extraDataSources.map { extraDataSource ->
        extraDataSource.getExtraData(scheduleItemList.map { it.id })
      }.merge()
        .filter(NonEmptyExtraDataFilter)
    }.scan(mutableMapOf<ObjectIdentifier, MutableMap<String, Any>>(), ExtraDataCollector::collectExtraData)
      .let { extraDataObservable ->
        Observable.combineLatest(
          upstream,
          extraDataObservable,
          BiFunction(SessionExtraDataMerger::merge)
        )
      }

  /**
   * Empty batches are dropped so that scan does not re-emit the map and map every item again for
   * nothing.
   */
  object NonEmptyExtraDataFilter : Predicate<List<ExtraData>> {
    override fun test(it: List<ExtraData>) = it.isNotEmpty()

  }

  object SessionExtraDataMerger {
    /**
     * This is curried: it takes the map and returns the mapper for one item. toMap gives each item
     * its own copy of its entry, or null when its id has no entry.
     */
    @Suppress("RedundantLambdaArrow")
    val mapperToExtraDataCopyable = { extraDataMap: Map<ObjectIdentifier, Map<String, Any>> -> { scheduleItem: ScheduleItemWithLabel ->
        when (scheduleItem) {
          // Keep the original item when the copy is not a schedule item
          is ExtraDataCopyable -> extraDataMap[scheduleItem.id]?.toMap()
            .let { scheduleItem.withExtraData(it) } as? ScheduleItemWithLabel ?: scheduleItem

          else -> scheduleItem
        }
      }
    }

    /**
     * An empty map returns the same list and skips the copy for each item.
     */
    fun merge(sessions: List<ScheduleItemWithLabel>, extraDataMap: Map<ObjectIdentifier, Map<String, Any>>) =
      if (extraDataMap.isNotEmpty())
        sessions
          .map(mapperToExtraDataCopyable(extraDataMap))
      else sessions
  }

  object ExtraDataCollector {
    /**
     * Mutates and returns the same map, so every scan emission is the same instance. A null value
     * clears what was collected before for its id and key.
     */
    fun collectExtraData(extraDataMap: MutableMap<ObjectIdentifier, MutableMap<String, Any>>, extraDataList: List<ExtraData>) = extraDataMap
      .apply {
        // For example, the batch (A, x, 1), (A, y, null) sets A.x to 1 and removes A.y. A null for
        // an id that was never stored changes nothing.
        extraDataList.forEach { extraData ->
          extraData.value?.let { getOrPut(extraData.id) { mutableMapOf() }[extraData.key] = it }
            ?: get(extraData.id)?.remove(extraData.key)
        }
      }
  }
}
