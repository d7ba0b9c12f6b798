/*
 * Plugs meetings into the schedule list: it declares that it handles ScheduleMeetingViewModel and
 * builds a MeetingViewHolder for each such row. Each holder is given the factory's single
 * semantics instance, along with the date formatter and background scope supplied by the caller.
 */
package i.f.o.a.f.view

import android.view.LayoutInflater
import android.view.ViewGroup
import actions.api.Action
import app.core.library.feature.meetings.R
import i.f.o.a.f.semantics.MeetingsSemantics
import app.schedule.viewmodel.ScheduleMeetingViewModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactory
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

/** The view holder factory for meetings. */
class MeetingViewHolderFactory(private val semantics: MeetingsSemantics) : ScheduleViewHolderFactory {

  /**
   * The getter builds a new one-element list on each read.
   */
  override val viewModelClasses: List<KClass<out ScheduleViewModel>>
    get() = listOf(ScheduleMeetingViewModel::class)

  override fun createViewHolder(
    parent: ViewGroup,
    dateFormatter: ScheduleDateFormatter,
    actionViewRecycler: ActionViewRecycler,
    onActionClicked: ((Action) -> Unit)?,
    backgroundScope: CoroutineScope
  ): ScheduleViewHolder<out ScheduleViewModel> {
    // Passing `false` for attachToRoot leaves attaching to the list, while the parent still
    // supplies layout params for the inflated row.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.meeting_row, parent, false)
    // Every holder shares the same semantics, so all rows show the same top-right label.
    return MeetingViewHolder(view, dateFormatter, backgroundScope, semantics)
  }
}
