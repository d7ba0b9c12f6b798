/*
 * Converts epoch milliseconds to a ZonedDateTime fixed at UTC, the same offset getDate uses.
 */
package app.schedule.database

import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

fun fromEpochMillis(epochMillis: Long): ZonedDateTime {
    return ZonedDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneOffset.UTC)
}
