/*
 * Wraps Android Cursor reads for the schedule database: it walks rows as a lazy sequence, returns
 * null for SQL NULL columns, and turns fixed-layout date-time text into UTC ZonedDateTime values.
 * The date parser checks each separator by position and builds every field digit by digit.
 * Malformed or out-of-range input is logged and becomes null instead of an exception.
 */
package app.schedule.database

import android.database.Cursor
import com.selbero.azimov.util.Logger
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.DateTimeException

/**
 * Each pull advances the cursor and yields the same Cursor instance, so read its columns before
 * pulling again; the sequence ends at the first false from moveToNext and starts at the cursor's
 * current position.
 */
fun Cursor.generateSequence(): Sequence<Cursor> {
    return generateSequence {
        if (moveToNext()) this
        else null
    }
}

/**
 * Checks isNull first because getInt has no way to signal SQL NULL.
 */
fun Cursor.getOptionalInt(columnIndex: Int): Int? {
    return if (isNull(columnIndex)) {
        null
    } else {
        getInt(columnIndex)
    }
}

fun Cursor.getOptionalString(columnIndex: Int): String? {
    return if (isNull(columnIndex)) {
        null
    } else {
        getString(columnIndex)
    }
}

/**
 * Returns null both for a NULL column and for text that fails any check below.
 */
fun Cursor.getDate(columnIndex: Int): ZonedDateTime? {
    val string = getString(columnIndex)
    return if (string == null) null else try {
        // Format is: "yyyy-MM-dd HH:mm:ss".
        require(string.length == 19) { "Required string length of 19, found ${string.length}" }
        require(string[4] == '-') { "Missing required '-' at index 4" }
        require(string[7] == '-') { "Missing required '-' at index 7" }
        require(string[10] == ' ') { "Missing required ' ' at index 10" }
        require(string[13] == ':') { "Missing required ':' at index 13" }
        require(string[16] == ':') { "Missing required ':' at index 16" }
        // Example: "2024-03-05 14:07:09" gives year 2*1000+0*100+2*10+4 = 2024, month 3, day 5 and
        // 14:07:09 at UTC; a field such as month 13 makes ZonedDateTime.of throw
        // DateTimeException.
        ZonedDateTime.of(
            Character.digit(string[0], 10) * 1000 + Character.digit(string[1], 10) * 100 +
                    Character.digit(string[2], 10) * 10 + Character.digit(string[3], 10), // Year
            Character.digit(string[5], 10) * 10 + Character.digit(string[6], 10), // Month
            Character.digit(string[8], 10) * 10 + Character.digit(string[9], 10), // Day
            Character.digit(string[11], 10) * 10 + Character.digit(string[12], 10), // Hour
            Character.digit(string[14], 10) * 10 + Character.digit(string[15], 10), // Minute
            Character.digit(string[17], 10) * 10 + Character.digit(string[18], 10), // Second
            0, // Nano of second
            ZoneOffset.UTC
        )
    } catch (e: DateTimeException) {
        // Reached when ZonedDateTime.of rejects an out-of-range field.
        Logger.log("DatabaseExt", "Error parsing database DateTime string: $string")
        null
    } catch (e: IllegalArgumentException) {
        // Reached when a require check above fails, since require throws IllegalArgumentException.
        Logger.log("DatabaseExt", "Error parsing database DateTime string: $string")
        null
    }
}
