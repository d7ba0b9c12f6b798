package i.f.o.a.f.view

import actions.api.Action
import actions.api.ActionType
import meetings.model.ScheduleMeetingItem
import app.schedule.viewmodel.ScheduleMeetingViewModel
import com.pritelor.library.feature.schedule.view.SessionsViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import kotlin.reflect.KClass

/** Maps a meeting item to its schedule view model. */
open class MeetingModelMapper :
  SessionsViewModelTransformer<ScheduleMeetingItem, ScheduleMeetingViewModel> {

  override val sourceItems: KClass<ScheduleMeetingItem> = ScheduleMeetingItem::class

  override fun mapToViewState(
    item: ScheduleMeetingItem,
    sectionViewModel: ScheduleSectionViewModel,
    actions: Map<ActionType, Action>
  ): ScheduleMeetingViewModel {
    // The start and stop times come from the item's max and default fields. Actions are always
    // empty, so the supplied actions map is ignored.
    return ScheduleMeetingViewModel(
      id = item.id,
      title = item.name,
      timeStart = item.max,
      timeStop = item.default,
      venue = item.location,
      parent = sectionViewModel,
      overrideActions = emptyMap(),
    )
  }
}
