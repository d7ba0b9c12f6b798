/*
 * Turns schedule days and session start and stop times into pairs of display text and audible
 * text, using format strings from resources and date patterns localized for the device.
 * formatSessionTimeAndDay builds on formatSessionTime and then adds a short day, while
 * formatSectionDay formats day headers on its own. Session times are moved into currentZoneId
 * before formatting, and currentTimeProvider supplies the instant used to read the device zone's
 * current offset. Subclasses can replace any format through the open properties, which are all
 * read from the context when the object is constructed.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.content.Context
import android.text.format.DateFormat
import app.platform.feature.schedule.ui.R
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Formats schedule days and session times as pairs of display and audible text.
 */
open class ScheduleDateFormatter(
  val context : Context,
  val currentZoneId : ZoneId,
  val currentTimeProvider : () -> Instant
) {

  protected open val displayFormat : String =
    context.getString(R.string.schedule_time_display)
  protected open val displayFormatTimeZone : String =
    context.getString(R.string.schedule_time_display_timezone)
  protected open val audibleFormat : String =
    context.getString(R.string.schedule_time_audible)
  protected open val audibleFormatTimeZone : String =
    context.getString(R.string.schedule_time_audible_timezone)
  protected open val tba : String =
    context.getString(R.string.schedule_time_tba)
  protected open val tbaDescription : String =
    context.getString(R.string.schedule_time_tba_description)
  protected open val displayFormatSection : String =
    context.getString(R.string.schedule_details_section_time_display)
  protected open val audibleFormatSection : String =
    context.getString(R.string.schedule_details_section_time_audible)
  /**
   * Reuses the device's time pattern, which follows its 12- or 24-hour setting, as a threeten
   * formatter.
   */
  protected open val timeFormat : DateTimeFormatter =
    DateTimeFormatter.ofPattern((DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern())
  /**
   * Yields a short zone name, which for some zones is an offset form such as "GMT+05:00"; the
   * split below handles that form.
   */
  protected open val timezoneFormat : DateTimeFormatter =
    DateTimeFormatter.ofPattern("zzz")
  /**
   * Yields only the AM/PM marker, so start and stop can be compared by half of the day.
   */
  protected open val meridiemFormat : DateTimeFormatter =
    DateTimeFormatter.ofPattern("a")
  /**
   * getBestDateTimePattern rearranges the resource skeleton into the field order and separators of
   * the default locale.
   */
  protected open val dayFormat : DateTimeFormatter =
    DateTimeFormatter.ofPattern(
      DateFormat.getBestDateTimePattern(
        Locale.getDefault(),
        context.getString(R.string.schedule_section_day_format_pattern)
      )
    )
  protected open val dayFormatShortDisplay : DateTimeFormatter =
    DateTimeFormatter.ofPattern(
      DateFormat.getBestDateTimePattern(
        Locale.getDefault(),
        context.getString(R.string.schedule_details_section_time_format_pattern_display)
      )
    )
  protected open val dayFormatShortDescription : DateTimeFormatter =
    DateTimeFormatter.ofPattern(
      DateFormat.getBestDateTimePattern(
        Locale.getDefault(),
        context.getString(R.string.schedule_details_section_time_format_pattern_audible)
      )
    )

  /**
   * A null day gives the TBA pair; otherwise the same formatted day serves as both display and
   * audible text.
   */
  open fun formatSectionDay(day : ZonedDateTime?) : Pair<String, String> {
    return when (day) {
      null -> tba to tbaDescription
      else -> dayFormat.format(day).let { it to it }
    }
  }

  /**
   * Returns display text first and audible text second; isTba wins over any times, a missing start
   * gives empty strings and a missing stop gives the start alone.
   */
  open fun formatSessionTime(
    timeStart : ZonedDateTime?,
    timeStop : ZonedDateTime?,
    isTba : Boolean
  ) : Pair<String, String> {
    if (isTba) {
      return tba to tbaDescription
    }
    if (timeStart == null) {
      return "" to ""
    }
    // Keeps the same moment but expresses it in the device zone, so the times read in local clock
    // time.
    val fixedStart = timeStart.withZoneSameInstant(currentZoneId)
    var formattedStart = timeFormat.format(fixedStart)

    if (timeStop == null) {
      return formattedStart to formattedStart
    }
    val fixedStop = timeStop.withZoneSameInstant(currentZoneId)
    // on same meridiem, just show at the end
    val meridiemStart = meridiemFormat.format(fixedStart)
    val meridiemEnd = meridiemFormat.format(fixedStop)
    // For 9:00 AM to 11:00 AM the start becomes "9:00" and the end stays "11:00 AM"; with a
    // 24-hour pattern the marker is not in the text and the start is left as it is.
    if (meridiemStart == meridiemEnd) {
      formattedStart = formattedStart.replace(meridiemStart, "").trim()
    }
    val formattedEnd = timeFormat.format(fixedStop)

    // The device offset at the current instant is compared with the offset the start time carried
    // before conversion; only when they differ is a zone label added, and that label is formatted
    // from fixedStart, which is in currentZoneId.
    val deviceZone = currentZoneId.rules
    val now = deviceZone.getOffset(currentTimeProvider())
    if (now != timeStart.offset) {
      var timeZoneAbbreviated = fixedStart.format(timezoneFormat)
      val timeZoneSplit = timeZoneAbbreviated.split(":")
      // For "GMT+05:00" the parts are "GMT+05" and "00", so the label becomes "GMT+5"; a label
      // without a colon is kept whole.
      if (timeZoneSplit.getOrNull(1) == "00") {
        // a zero minutes part is dropped, as is a leading zero of the hours
        timeZoneAbbreviated = timeZoneSplit[0].replace(Regex("(?<=[+-])0"), "")
      }
      // Both zone formats take start, end and zone label as their three arguments.
      return (
        String.format(displayFormatTimeZone, formattedStart, formattedEnd, timeZoneAbbreviated)
        to
          String.format(audibleFormatTimeZone, formattedStart, formattedEnd, timeZoneAbbreviated)
        )

    } else {
      return (
        String.format(displayFormat, formattedStart, formattedEnd)
        to String.format(audibleFormat, formattedStart, formattedEnd)
        )
    }
  }

  open fun formatSessionTimeAndDay(
    day : ZonedDateTime?,
    timeStart : ZonedDateTime?,
    timeStop : ZonedDateTime?,
    isTba : Boolean
  ) : Pair<String, String> {
    // The first element is display text and the second audible text, so each section format gets
    // the matching kind of time.
    val (start, end) = formatSessionTime(timeStart, timeStop, isTba)
    // Without a day or for TBA, the time pair is returned without a day part.
    if (isTba || day == null) {
      return start to end
    }
    // The day is formatted in whatever zone it was passed in, not moved to currentZoneId.
    return (
      (
        String.format(
          displayFormatSection,
          start,
          dayFormatShortDisplay.format(day)
        )
        to String.format(
          audibleFormatSection,
          end,
          dayFormatShortDescription.format(day)
        )
        )
      )
  }

  companion object
}
