/*
 * Converts between ZonedDateTime and ISO offset date-time strings for Moshi. Only the offset is
 * written and parsed, so a region zone comes back as a fixed offset.
 */
package com.pritelor.core.http.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class ZonedDateTimeJsonAdapter {

    @FromJson fun fromJson(dateTime: String): ZonedDateTime =
        ZonedDateTime.parse(dateTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    @ToJson fun toJson(dateTime: ZonedDateTime): String = dateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

}
