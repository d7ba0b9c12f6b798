/*
 * Converts a ScheduleMeetingItem into the ScheduleMeetingViewModel that the schedule list renders,
 * copying fields one to one. The section view model is passed in by the caller and stored
 * unchanged on the result.
 */
package i.f.o.a.f.view

import actions.api.ActionModel
import actions.api.ActionType
import meetings.model.ScheduleMeetingItem
import app.schedule.viewmodel.ScheduleMeetingViewModel
import com.pritelor.library.feature.schedule.view.SessionsViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import kotlin.reflect.KClass

/** Maps a meeting item to its schedule view model. */
internal open class MeetingModelMapper :
  SessionsViewModelTransformer<ScheduleMeetingItem, ScheduleMeetingViewModel> {

  /**
   * Declares ScheduleMeetingItem as the item type this transformer accepts.
   */
  override val sourceItems: KClass<ScheduleMeetingItem> = ScheduleMeetingItem::class

  /**
   * The item's `name` becomes `title` and `location` becomes `venue`. The id, both times and
   * extraData are copied as they are.
   */
  override fun mapToViewState(
    item: ScheduleMeetingItem,
    sectionViewModel: ScheduleSectionViewModel,
    actions: Map<ActionType, ActionModel>?
  ): ScheduleMeetingViewModel {
    // Actions are always empty, so the supplied actions map is ignored.
    return ScheduleMeetingViewModel(
      id = item.id,
      title = item.name,
      timeStart = item.timeStart,
      timeStop = item.timeStop,
      venue = item.location,
      section = sectionViewModel,
      extraData = item.extraData,
    )
  }
}
