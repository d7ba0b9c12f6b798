/*
 * Parses fixed-layout date time strings from a cursor column into UTC ZonedDateTime values,
 * logging and returning null when the input is malformed.
 */
package app.reminders.database

import android.database.Cursor
import com.selbero.azimov.util.Logger
import org.threeten.bp.DateTimeException
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

private const val LOG_TAG: String = "DatabaseExt"

/**
 * Reads a "yyyy-MM-dd HH:mm:ss" column value as a UTC date time, or null if it is missing or malformed.
 */
fun Cursor.getDate(index: Int): ZonedDateTime? {
    var result: ZonedDateTime? = null
    getString(index)?.let { dbDate ->
        try {
            // Length and separators are checked by position before any digit is read, so a string
            // of the right length with wrong punctuation fails here with IllegalArgumentException.
            require(dbDate.length == 19) { "Required string length of 19, found ${dbDate.length}" }
            require(dbDate[4] == '-') { "Missing required '-' at index 4" }
            require(dbDate[7] == '-') { "Missing required '-' at index 7" }
            require(dbDate[10] == ' ') { "Missing required ' ' at index 10" }
            require(dbDate[13] == ':') { "Missing required ':' at index 13" }
            require(dbDate[16] == ':') { "Missing required ':' at index 16" }
            // Digits are combined with positional weights 1000, 100, 10 and 1. Character.digit
            // gives -1 for a non-digit, and the resulting out-of-range month, day or time fields
            // make ZonedDateTime.of throw DateTimeException, which is caught below.
            val year = Character.digit(dbDate[0], 10) * 1000 + Character.digit(dbDate[1], 10) * 100 +
                    Character.digit(dbDate[2], 10) * 10 + Character.digit(dbDate[3], 10)
            val month = Character.digit(dbDate[5], 10) * 10 + Character.digit(dbDate[6], 10)
            val day = Character.digit(dbDate[8], 10) * 10 + Character.digit(dbDate[9], 10)
            val hour = Character.digit(dbDate[11], 10) * 10 + Character.digit(dbDate[12], 10)
            val minute = Character.digit(dbDate[14], 10) * 10 + Character.digit(dbDate[15], 10)
            val second = Character.digit(dbDate[17], 10) * 10 + Character.digit(dbDate[18], 10)
            result = ZonedDateTime.of(year, month, day, hour, minute, second, 0, ZoneOffset.UTC)
        } catch (ex: DateTimeException) {
            Logger.error(LOG_TAG, "Error parsing database DateTime string: $dbDate")
        } catch (ex: IllegalArgumentException) {
            Logger.error(LOG_TAG, "Error parsing database DateTime string: $dbDate")
        }
    }
    // result stays null when getString yields null or when either catch branch was taken.
    return result
}
