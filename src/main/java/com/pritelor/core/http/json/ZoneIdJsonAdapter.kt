/*
 * Converts between zone id strings and ThreeTenBP ZoneId values for Moshi; an invalid id makes
 * ZoneId.of throw.
 */
package com.pritelor.core.http.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.ZoneId

class ZoneIdJsonAdapter {

    @FromJson fun fromJson(zoneId: String): ZoneId = ZoneId.of(zoneId)

    @ToJson fun toJson(zonedId: ZoneId): String = zonedId.id

}
