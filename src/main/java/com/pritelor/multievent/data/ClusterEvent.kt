package com.pritelor.multievent.data

import com.squareup.moshi.JsonClass
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * One event of the cluster guide as the backend sends it; [ClusterEventJsonAdapter] reads it.
 * Integer flags are 0 for false.
 */
@JsonClass(generateAdapter = true)
data class ClusterEvent(
    val id: String,
    val title: String? = null,
    val startDateTz: ZonedDateTime,
    val endDateTz: ZonedDateTime,
    val tz: ZoneId,
    val city: String? = null,
    val country: String? = null,
    val gpsLat: Double? = null,
    val gpsLng: Double? = null,
    val imageUrl: String? = null,
    val thumbImage: String? = null,
    val backgroundImageUrl: String? = null,
    val description: String? = null,
    val website: String? = null,
    val venue: String? = null,
    val active: Int = 1,
    val originalId: String? = null,
    val originalCode: String? = null,
    val registrationUrl: String? = null,
    val passwordResetPageUrl: String? = null,
    val loginRequired: Int = 0,
    val magicLinkEnabled: Int = 0,
    val extra: Extra? = null
) {
    /**
     * The event's "extra" object: its whole JSON text, and the login address and token it holds.
     */
    data class Extra(
        val extra: String?,
        val authUrl: String?,
        val authToken: String?
    )
}
