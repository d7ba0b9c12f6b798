/*
 * Immutable event day holding its date and whether any sessions fall on it.
 */
package app.schedule.model

import org.threeten.bp.ZonedDateTime

data class DefaultEventDay(override val day: ZonedDateTime, override val hasSessions: Boolean) :
    EventDay
