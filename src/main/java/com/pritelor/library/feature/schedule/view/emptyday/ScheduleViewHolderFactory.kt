package com.pritelor.library.feature.schedule.view.emptyday

import android.view.ViewGroup
import actions.api.Action
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

/**
 * Factory interface creates [ScheduleViewHolder] for associated [ScheduleViewModel].
 * Intended to be registered to [ScheduleViewHolderFactoryRegistry].
 * Supports one to many mapping.
 */
interface ScheduleViewHolderFactory {
  /**
   * Every class listed here is mapped to this factory when registered; a class listed by two
   * factories ends up with the later one.
   */
  val viewModelClasses : List<KClass<out ScheduleViewModel>>
  /**
   * The returned holder must accept the view model classes listed above, since the registry picks
   * the factory by view type alone.
   */
  fun createViewHolder(
    parent : ViewGroup,
    dateFormatter : ScheduleDateFormatter,
    actionViewRecycler : ActionViewRecycler,
    onActionClick : ((Action) -> Unit)?,
    backgroundScope : CoroutineScope
  ) : ScheduleViewHolder<out ScheduleViewModel>
}
