/*
 * Holds an identity function, exposed as a static field, that passes sighting events on unchanged.
 */
package app.beacon

import app.beacon.analytics.BeaconAnalyticsEvent

/**
 * How beacon sighting events are sent: as they are (a sighting names a beacon, not the attendee).
 */
object SightingAnalytics {
    @JvmField
    val CONFIG: (BeaconAnalyticsEvent) -> BeaconAnalyticsEvent = { event -> event }
}
