/*
 * Binds a DayViewHolder over the real day column layout and checks what it shows. That covers the
 * day-of-month text, a content description starting with Today for the selected day, the today
 * drawable state on TodayTextView, and a disabled view for a day without sessions.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.LayoutInflater
import android.widget.FrameLayout
import app.resources2.StateIds
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class DayViewHolderTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds the minimal EventDayViewModel the holder reads: the day and whether it has sessions.
     */
    private fun day(day: ZonedDateTime, sessions: Boolean) = object : EventDayViewModel {
        override val day = day
        override val hasSessions = sessions
    }

    @Test
    fun todayColumnCarriesTheTodayStateAndEmptyDaysAreDisabled() {
        val view = LayoutInflater.from(context).inflate(R.layout.schedule_v2_day_pager_column, FrameLayout(context), false)
        val holder = DayViewHolder(view, DaySelectorDateFormatter(context))
        val today = ZonedDateTime.of(2026, 6, 10, 0, 0, 0, 0, ZoneOffset.UTC)
        val dayOfMonth = view.findViewById<TodayTextView>(R.id.tv_day_of_month)!!

        // The selected day is set first, and binding that same day is what yields the today state
        // and the Today prefix.
        holder.setSelectedDay(today)
        holder.bind(day(today, true))
        assertTrue(view.isEnabled)
        assertTrue(dayOfMonth.drawableState.contains(StateIds.state_today))
        assertEquals("10", dayOfMonth.text.toString())
        assertTrue(view.contentDescription.startsWith("Today, "))

        // Rebinding the same holder to the next day, which has no sessions, clears both the
        // enabled flag and the today state, so bind resets them rather than only setting them.
        holder.bind(day(today.plusDays(1), false))
        assertFalse(view.isEnabled)
        assertFalse(dayOfMonth.drawableState.contains(StateIds.state_today))
    }
}
