/*
 * Adapts a Venue to the ContentInfo interface, passing its name, serial, subtitle and description
 * through, with an empty string in place of a null description.
 */
package app.lanbemex.view.model

import app.config.AppConfig
import app.map.ContentInfo
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.Venue

class VenueSearchItem(private val venue: Venue) : ContentInfo {

    override fun getName(): String {
        return venue.name()
    }

    override fun getTimestamp(): Long {
        return venue.serial()
    }

    override fun getCode(): String {
        return venue.subtitle
    }

    // Falls through to the linked day badge when it carries the same name as the venue
    override fun getMedia(): DataObject? {
        // With the config flag off, or with a dayBadgeTime of 0 or below, the venue itself is
        // returned. For example, a time of 5 whose DayBadge has the venue's name returns that
        // badge instead.
        return if (AppConfig.isVenueFallthroughToEventType()) {
            val venueTime = venue.dayBadgeTime()
            if (venueTime > 0) {
                val dayBadge = DayBadge(venueTime)
                if (venue.name() == dayBadge.name()) {
                    dayBadge
                } else {
                    venue
                }
            } else {
                venue
            }
        } else {
            venue
        }
    }

    override fun getDescription(): String {
        return venue.description ?: ""
    }

}
