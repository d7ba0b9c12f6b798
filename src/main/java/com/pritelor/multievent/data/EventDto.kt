/*
 * Holds one event as an immutable data class, so equals, hashCode and copy cover every field; only
 * id, startDateTime, endDateTime and timeZone lack defaults and must be passed.
 */
package com.pritelor.multievent.data

import java.util.Date
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * timeZone is stored apart from the zones inside startDateTime and endDateTime, and nothing here
 * makes them agree; accessDate uses java.util.Date rather than threeten.
 */
data class EventDTO(
    val id: String,
    val title: String? = null,
    val startDateTime: ZonedDateTime,
    val endDateTime: ZonedDateTime,
    val timeZone: ZoneId,
    val city: String? = null,
    val country: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val image: String? = null,
    val thumbImage: String? = null,
    val backgroundImage: String? = null,
    val description: String? = null,
    val website: String? = null,
    val venue: String? = null,
    val isActive: Boolean = true,
    val originalId: String? = null,
    val originalCode: String? = null,
    val registrationLink: String? = null,
    val passwordResetPageUrl: String? = null,
    val authUrl: String? = null,
    val authToken: String? = null,
    val isLoginRequired: Boolean = false,
    val extra: String? = null,
    val isMagicLinkEnabled: Boolean = false,
    val accessDate: Date? = null,
    val isFeatured: Boolean = false
)
