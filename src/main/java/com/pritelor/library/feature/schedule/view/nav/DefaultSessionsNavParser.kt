/*
 * Turns a sessions nav URI into a SessionsFilter of start time, end time and category ids. Any of
 * these is null when its query parameter is missing, and a time that fails to parse is also null.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri
import app.schedule.data.model.SessionsFilter
import com.selbero.azimov.util.Logger
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/**
 * Parse nav hooks
 */
class DefaultSessionsNavParser : SessionsNavParser {
    override fun parseNavUri(uri: Uri): SessionsFilter {
        val start = uri.getQueryParameter("time_start")?.let { parseDate(it) }
        val end = uri.getQueryParameter("time_stop")?.let { parseDate(it) }
        // The value is split on commas and each piece is trimmed, so " a, b" gives ["a", "b"] and
        // an empty value gives [""].
        val categories = uri.getQueryParameter("category_ids")?.let { str ->
            str.split(",").map{ it.trim()}
        }
        return SessionsFilter(
            start,
            end,
            categories
        )
    }

    /**
     * Returns null on null input. Text not in ISO offset date-time form, such as a time without a
     * zone offset, is logged and also returns null instead of throwing.
     */
    private fun parseDate(dateString: String?): ZonedDateTime? {
        var datetime: ZonedDateTime? = null

        dateString?.let {
            try {
                datetime = ZonedDateTime.parse(dateString!!, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            } catch (e: DateTimeParseException) {
                Logger.error(
                    "DefaultSessionsNavParser",
                    "Error parsing database DateTime string: " + dateString!!
                )
            } catch (e: IllegalArgumentException) {
                Logger.error(
                    "DefaultSessionsNavParser",
                    "Error parsing database DateTime string: " + dateString!!
                )
            }
        }

        return datetime
    }

    companion object
}
