package app.schedule.database

import p.c.a.Instant
import p.c.a.ZoneOffset
import p.c.a.ZonedDateTime

/**
 * Example: 0 gives 1970-01-01T00:00Z. The result is always in UTC.
 */
fun fromEpochMillis(epochMillis: Long): ZonedDateTime {
    return ZonedDateTime.ofInstant(Instant.d(epochMillis), ZoneOffset.UTC)
}
