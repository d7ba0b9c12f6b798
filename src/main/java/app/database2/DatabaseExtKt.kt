/*
 * Reads a text column from a Cursor in a fixed date-time layout and builds a UTC ZonedDateTime
 * from it. It returns null instead of throwing when the value is absent or malformed. The length
 * and separator checks run before any digit is read, and their failures are caught together with
 * range errors from ZonedDateTime.of.
 */
package app.database2

import android.database.Cursor
import com.selbero.azimov.util.Logger
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.DateTimeException

fun Cursor.getDate(index: Int): ZonedDateTime? {
    val string = this.getString(index)

    // A null column value skips parsing and yields null without logging.
    return string?.let {
        try {
            // Expects the "yyyy-MM-dd HH:mm:ss" layout, read as UTC
            require(it.length == 19) { "Required string length of 19, found ${it.length}" }
            require(it[4] == '-') { "Missing required '-' at index 4" }
            require(it[7] == '-') { "Missing required '-' at index 7" }
            require(it[10] == ' ') { "Missing required ' ' at index 10" }
            require(it[13] == ':') { "Missing required ':' at index 13" }
            require(it[16] == ':') { "Missing required ':' at index 16" }

            // Each field is built from its digits by place value: four digits for the year, two
            // for each of the others.
            val year = Character.digit(it[0], 10) * 1000 + Character.digit(it[1], 10) * 100 +
                Character.digit(it[2], 10) * 10 + Character.digit(it[3], 10)
            // For example, '1' at index 5 and '2' at index 6 give month 1*10+2 = 12.
            val month = Character.digit(it[5], 10) * 10 + Character.digit(it[6], 10)
            val day = Character.digit(it[8], 10) * 10 + Character.digit(it[9], 10)
            val hour = Character.digit(it[11], 10) * 10 + Character.digit(it[12], 10)
            val minute = Character.digit(it[14], 10) * 10 + Character.digit(it[15], 10)
            val second = Character.digit(it[17], 10) * 10 + Character.digit(it[18], 10)

            // A value out of range, such as month 13, makes of() throw DateTimeException, which
            // the first catch logs before returning null.
            ZonedDateTime.of(year, month, day, hour, minute, second, 0, ZoneOffset.UTC)

        } catch (ex: DateTimeException) {
            Logger.error("DatabaseExt", "Error parsing database DateTime string: $it")
            null

        } catch (ex: IllegalArgumentException) {
            Logger.error("DatabaseExt", "Error parsing database DateTime string: $it")
            null
        }
    }
}
