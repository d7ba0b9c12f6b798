/*
 * Supplies the schedule screen's colours, grouped by the part they paint: the calendar, the day
 * selector, tabs, the empty page, recommended cards, agenda gaps and section headers. The day
 * selector's texts take colour state lists instead of single colours.
 */
package com.pritelor.library.feature.schedule.view.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

/**
 * Colours and drawables of the schedule screen; none is meaningful before applyTheme has run.
 */
interface ScheduleTheme {
    val calendarBackgroundColor: Int
    val dividerColor: Int

    val daySelectorDayOfWeekColorStateList: ColorStateList
    val daySelectorDayOfMonthColorStateList: ColorStateList

    val tabSelectedTextColor: Int
    val tabUnselectedTextColor: Int
    val tabSelectedLineColor: Int
    val tabBackgroundColor: Int
    val tabContainerBackgroundColor: Int
    val emptyPageImageTintColor: Int
    /**
     * The only property that holds several colours; its length is not fixed here.
     */
    val recommendedSessionCardColors: IntArray

    val agendaGapCellColor: Int
    val agendaGapCellBorderColor: Int
    val agendaGapTimeFontColor: Int
    val agendaGapTitleFontColor: Int
    val agendaGapSubtitleFontColor: Int
    val agendaGapCellActionFontColor: Int

    val sectionHeaderBackgroundColor: Int
    val sectionHeaderBackgroundGradientColor: Int
    val sectionHeaderBackgroundGradientAngle: Int
    val sectionHeaderTextColor: Int

    /**
     * A new drawable for each day column, or null when there is none to copy.
     */
    fun copyDaySelectorIndicatorBackground(): Drawable?

    fun applyTheme(context: Context)
}
