/*
 * Turns a ZonedDateTime into the labels and spoken descriptions of a day cell. The patterns come
 * from string resources and are compiled once, when the formatter is constructed. The audible
 * patterns are first localized with DateFormat.getBestDateTimePattern for the default locale. The
 * today variant inserts that localized pattern into the today string resource with String.format
 * before compiling it. A resource that yields an invalid pattern throws when the formatter is
 * constructed.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import android.text.format.DateFormat
import com.pritelor.library.feature.schedule.R
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

open class DaySelectorDateFormatter(context: Context) {

    protected open val dayOfWeekFormatPattern = DateTimeFormatter.ofPattern(context.getString(R.string.schedule_day_selector_day_of_week_format_pattern))

    protected open val dayOfMonthFormatPattern = DateTimeFormatter.ofPattern(context.getString(R.string.schedule_day_selector_day_of_month_format_pattern))

    protected open val contentDescriptionFormatPattern = DateTimeFormatter.ofPattern(
        DateFormat.getBestDateTimePattern(Locale.getDefault(), context.getString(R.string.schedule_day_selector_day_audible_pattern))
    )

    protected open val contentDescriptionTodayFormatPattern = DateTimeFormatter
        .ofPattern(
            String.format(
                context.getString(R.string.schedule_day_selector_today_audible_pattern),
                DateFormat.getBestDateTimePattern(Locale.getDefault(), context.getString(R.string.schedule_day_selector_day_audible_pattern))
            )
        )

    open fun formatContentDescription(day: ZonedDateTime): String {
        return day.format(contentDescriptionFormatPattern)
    }

    open fun formatTodayContentDescription(day: ZonedDateTime): String {
        return day.format(contentDescriptionTodayFormatPattern)
    }

    open fun formatDayOfMonth(day: ZonedDateTime): String {
        return day.format(dayOfMonthFormatPattern)
    }

    open fun formatDayOfWeek(day: ZonedDateTime): String {
        // Leading and trailing dots are stripped, so a day-of-week label of "Mon." becomes "Mon".
        return day.format(dayOfWeekFormatPattern).trim('.')
    }

}
