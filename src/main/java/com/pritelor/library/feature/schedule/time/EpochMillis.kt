package com.pritelor.library.feature.schedule.time

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * The instant these epoch milliseconds name, in the device's time zone.
 */
fun Long.fromEpochMillis(): ZonedDateTime =
    Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())
