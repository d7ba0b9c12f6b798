/*
 * Shows a free gap between sessions as a list row: the gap's length becomes the title, its session
 * count the subtitle, and its start–stop range is formatted off the main thread into the time
 * label. bind is the entry point and stores the item, so the click listener set up in init can log
 * an analytics event with the last computed title and open a sessions list filtered to the gap's
 * start and stop. applyTheme is not called by bind and recolors the row from ScheduleTheme on its
 * own.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.R
import app.schedule.analytics.GapAnalyticsEvent
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.GapViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.selbero.azimov.Controller
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

open class GapViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    protected open val backgroundScope: CoroutineScope,
    protected open val analyticsTrackUseCase: AnalyticsTrackUseCase,
    protected open val semantics: ScheduleSemantics,
    protected open val theme: ScheduleTheme
) : ScheduleViewHolder<GapViewModel>(itemView) {
    protected open val gapLayout: ConstraintLayout = itemView.findViewById(R.id.cl_gap)
    protected open val gapTime: TextView = itemView.findViewById(R.id.tv_gap_time)
    protected open val gapTitle: TextView = itemView.findViewById(R.id.tv_gap_title)
    protected open val gapSubtitle: TextView = itemView.findViewById(R.id.tv_gap_subtitle)
    protected open val gapAction: TextView = itemView.findViewById(R.id.tv_gap_action)

    /**
     * Null until the first bind; a click before that skips the analytics event but still
     * navigates, with no gap times to pass.
     */
    private var gapViewModel: GapViewModel? = null
    protected open var timeJob: Job? = null
    /**
     * Last title computed by setGapTitle, null when the duration text came out empty; the click
     * listener sends it with the analytics event.
     */
    private var title: String? = ""

    init {
        itemView.setOnClickListener {
            gapViewModel?.let { gapVM ->
                analyticsTrackUseCase.track(GapAnalyticsEvent(gapVM, title))
            }
            Navigator.navigate(Nav(buildUri(gapViewModel)))
        }
    }

    /**
     * The fill and border are changed only when the layout background is a GradientDrawable; the
     * text colors are always set.
     */
    fun applyTheme() {
        (gapLayout.background as? GradientDrawable)?.let { background ->
            background.setColor(theme.agendaGapCellColor)
            background.setStroke(
                Controller.getContext().resources.getDimensionPixelOffset(R.dimen.agenda_gap_cell_border_width),
                theme.agendaGapCellBorderColor
            )
        }

        gapTime.setTextColor(theme.agendaGapTimeFontColor)
        gapTitle.setTextColor(theme.agendaGapTitleFontColor)
        gapSubtitle.setTextColor(theme.agendaGapSubtitleFontColor)
        gapAction.setTextColor(theme.agendaGapCellActionFontColor)
    }

    private fun buildUri(item: GapViewModel?): Uri {
        val timeStart =
            item?.timeStart?.format(
                DateTimeFormatter.ISO_OFFSET_DATE_TIME
            )
        val timeStop =
            item?.timeStop?.format(
                DateTimeFormatter.ISO_OFFSET_DATE_TIME
            )
        // Both times use the ISO offset format, so the receiving screen gets the gap's zone offset
        // along with the local date and time.
        return Uri.Builder()
            .path("/sessions")
            .appendQueryParameter("title", semantics.agendaGapFilteredListTitle)
            .appendQueryParameter("time_start", timeStart)
            .appendQueryParameter("time_stop", timeStop)
            .build()
    }

    private fun setGapTime(item: GapViewModel) {
        // Cleared first so a recycled row does not keep showing the previous gap's time while the
        // new text is formatted.
        gapTime.text = null
        gapTime.contentDescription = null

        // Cancelling the earlier job stops a slow result for an old item from overwriting the
        // label of the item bound now.
        timeJob?.cancel()

        val scope = backgroundScope
        timeJob = scope.launch {
            val (time, timeDescription) = dateFormatter.formatSessionTime(item.timeStart, item.timeStop, false)
            // The formatting runs on backgroundScope, but the views are only touched on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                gapTime.text = time
                gapTime.contentDescription = timeDescription
            }
        }
    }

    private fun calculateAvailableSessions(sessionCount: Int): String {
        // Zero sessions gives empty text, which setGapSubtitle turns into a null subtitle.
        if (sessionCount == 0) {
            return ""
        }
        return Controller.getContext().resources.getQuantityString(
            R.plurals.SEMANTICS_agenda_gap_subtitle,
            sessionCount,
            sessionCount
        )
    }

    /**
     * Hours and minutes are each the full span, truncated: 90 minutes gives hours = 1 and minutes
     * = 90, not 30.
     */
    private fun calculateFreeTime(timeStart: ZonedDateTime, timeStop: ZonedDateTime): String {
        val hours = ChronoUnit.HOURS.between(timeStart, timeStop).toInt()
        val minutes = ChronoUnit.MINUTES.between(timeStart, timeStop).toInt()
        val hourString =
            Controller.getContext().resources.getQuantityString(R.plurals.agenda_gap_title_hours, hours, hours)

        // Gaps of whole hours are described by the hours text alone
        if (minutes != 60 && minutes % 60 != 0) {
            // Under an hour, only the minutes are shown: 45 minutes gives the minutes text for 45
            // in the "or" template.
            if (minutes < 60) {
                val minutesString = Controller.getContext().resources.getQuantityString(
                    R.plurals.agenda_gap_title_minutes,
                    minutes,
                    minutes
                )
                return Controller.getContext().getString(
                    R.string.agenda_gap_title_minutes_or_hours,
                    minutesString
                )
            } else if (minutes > 60) {
                // Over an hour with minutes left over, both parts are shown: 90 minutes gives
                // hours 1 and minutes 90 % 60 = 30.
                val minutesString = Controller.getContext().resources.getQuantityString(
                    R.plurals.agenda_gap_title_minutes,
                    minutes % 60,
                    minutes % 60
                )
                return Controller.getContext().getString(
                    R.string.agenda_gap_title_minutes_and_hours,
                    hourString,
                    minutesString
                )
            }
            return ""
        }
        // Whole hours, such as 60 or 120 minutes, use only the hours text: 120 gives the hours
        // text for 2.
        return Controller.getContext().getString(
            R.string.agenda_gap_title_minutes_or_hours,
            hourString
        )
    }

    protected open fun setGapTitle(item: GapViewModel) {
        val freeTime = calculateFreeTime(item.timeStart, item.timeStop)
        // Empty text is stored as null, so the title view is cleared and the analytics event gets
        // no title.
        title = freeTime.ifEmpty { null }
        gapTitle.text = title
    }

    protected open fun setGapSubtitle(item: GapViewModel) {
        val subtitle = calculateAvailableSessions(item.sessionCount)
        gapSubtitle.text = subtitle.ifEmpty { null }
    }

    override fun bind(item: GapViewModel) {
        // Stored before the views are filled, so a click always refers to the item bound most
        // recently.
        gapViewModel = item
        setGapTime(item)
        setGapTitle(item)
        setGapSubtitle(item)
        // The tag is set only when the id is a String; any other id type leaves the tag null.
        itemView.tag = item.id as? String
        gapAction.text = semantics.agendaGapCellActionText
    }
}
