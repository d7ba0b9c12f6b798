/*
 * Shows one day cell as a day-of-week label and a day-of-month label. The adapter calls applyTheme
 * once at creation and setSelectedDay before each bind. bind compares the item's day with that
 * stored date to mark both labels as today and to pick the matching spoken description. The cell
 * is disabled when the day has no sessions.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.View
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.mvi.view.MviListViewHolder
import org.threeten.bp.ZonedDateTime

open class DayViewHolder(itemView: View, protected open val dateFormatter: DaySelectorDateFormatter) : MviListViewHolder<EventDayViewModel>(itemView) {

    /**
     * The !! makes inflation fail if the layout lacks either id.
     */
    protected open val dayOfMonthView: TodayTextView = itemView.findViewById<TodayTextView>(R.id.tv_day_of_month)!!
    protected open val dayOfWeekView: TodayTextView = itemView.findViewById<TodayTextView>(R.id.tv_day_of_week)!!

    /**
     * This holds the adapter's today date, which can be null.
     */
    private var selectedDay: ZonedDateTime? = null

    fun setSelectedDay(day: ZonedDateTime?) {
        selectedDay = day
    }

    fun applyTheme(theme: ScheduleTheme) {
        // The background is copied so that each cell gets its own drawable and drawable state.
        dayOfMonthView.background = theme.copyDaySelectorIndicatorBackground()
        dayOfWeekView.setTextColor(theme.daySelectorDayOfWeekColorStateList)
        dayOfMonthView.setTextColor(theme.daySelectorDayOfMonthColorStateList)
    }

    override fun bind(item: EventDayViewModel) {
        itemView.isEnabled = item.hasSessions

        // ZonedDateTime equality compares the time, offset and zone as well as the date, so a cell
        // is marked today only on an exact match.
        val isToday: Boolean = item.day == selectedDay
        dayOfWeekView.isToday = isToday
        dayOfMonthView.isToday = isToday

        dayOfWeekView.text = dateFormatter.formatDayOfWeek(item.day)
        dayOfMonthView.text = dateFormatter.formatDayOfMonth(item.day)

        val contentDescription = when (isToday) {
            false -> dateFormatter.formatContentDescription(item.day)
            true -> dateFormatter.formatTodayContentDescription(item.day)
        }
        itemView.contentDescription = contentDescription
    }
}
