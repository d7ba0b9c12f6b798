/*
 * Binds a meeting view model into a schedule row: title, optional venue with its pin icon, the
 * top-right label from semantics, and a time range formatted off the main thread. `bind` sets
 * every field, while `bindWithPayloads` refreshes only the fields named in a change map. Tapping
 * the row hands its tag to the legacy lookup, which opens meeting details.
 */
package i.f.o.a.f.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.library.feature.meetings.R
import i.f.o.a.f.legacy.LegacyMeetingUtils
import i.f.o.a.f.semantics.MeetingsSemantics
import app.schedule.viewmodel.ScheduleMeetingViewModel
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The default view holder for a meeting. */
internal open class MeetingViewHolder(
  itemView: View,
  protected open val dateFormatter: ScheduleDateFormatter,
  protected open val backgroundScope: CoroutineScope,
  protected open val semantics: MeetingsSemantics,
) : ScheduleViewHolder<ScheduleMeetingViewModel>(itemView) {

  protected open val title: TextView = itemView.findViewById(R.id.tv_meeting_title)
  protected open val time: TextView = itemView.findViewById(R.id.tv_meeting_time)
  protected open val label: TextView = itemView.findViewById(R.id.tv_meeting_label)
  protected open val venue: TextView = itemView.findViewById(R.id.tv_meeting_location)
  protected open val locationImage: ImageView = itemView.findViewById(R.id.iv_location)

  /**
   * Holds the running format coroutine so that a rebind can cancel it; otherwise a late job from a
   * previous item could write its time into this recycled row.
   */
  private var timeJob: Job? = null

  init {
    // One shared listener serves every row because it keeps no state and reads everything from the
    // clicked view's tag.
    itemView.setOnClickListener(MeetingClickListener)
  }

  protected open fun setLabel() {
    label.text = semantics.getTopRightText()
  }

  protected open fun setTitle(item: ScheduleMeetingViewModel) {
    title.text = item.title
  }

  protected open fun setVenue(item: ScheduleMeetingViewModel) {
    val venue = item.venue
    // A null or empty venue hides both the text and the icon, and GONE also removes the space they
    // took.
    if (!venue.isNullOrEmpty()) {
      this.venue.text = venue
      this.venue.visibility = View.VISIBLE
      this.locationImage.visibility = View.VISIBLE
    } else {
      this.venue.visibility = View.GONE
      this.locationImage.visibility = View.GONE
    }
  }

  protected open fun setTime(item: ScheduleMeetingViewModel) {
    // Clear previous time
    time.text = null
    time.contentDescription = null

    // Cancel any previous time formatting job
    timeJob?.cancel()

    // Start new formatting job
    timeJob =
      backgroundScope.launch {
        // Formatting runs on backgroundScope, and the result switches to Main because views may
        // only be changed on the main thread.
        val (timeText, timeDescription) =
          dateFormatter.formatSessionTime(item.timeStart, item.timeStop, false)
        withContext(Dispatchers.Main) {
          time.text = timeText
          time.contentDescription = timeDescription
        }
      }
  }

  override fun bind(item: ScheduleMeetingViewModel) {
    setTime(item)
    setTitle(item)
    setVenue(item)
    setLabel()
    // Stores the id for the click listener, which acts only when the tag is a String.
    itemView.tag = item.id.id
  }

  override fun bindWithPayloads(item: ScheduleMeetingViewModel, payloads: List<Any>) {
    // Only the first payload is read, and only when it is a Map keyed by field name. The label is
    // never refreshed here.
    if (payloads.isEmpty()) return

    val changes = payloads[0] as? Map<*, *> ?: return

    // Only update what actually changed
    if ("title" in changes) setTitle(item)
    // A change to either end of the range reformats the whole time text.
    if ("timeStart" in changes || "timeStop" in changes) setTime(item)
    if ("venue" in changes) setVenue(item)
  }

  private object MeetingClickListener : View.OnClickListener {
    /**
     * A null or non-String tag makes the click do nothing.
     */
    override fun onClick(view: View) {
      (view.tag as? String)?.let {
        LegacyMeetingUtils.openMeetingDetailsFromOriginalSerial(it)
      }
    }
  }
}
