/*
 * Maps an object identifier to a typed data object keyed by its numeric id.
 */
package app.reminders.data

import app.info.ObjectIdentifier
import com.selbero.azimov.content.Attendee
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.Venue

/**
 * Creates a dataObject of the correct type for the object identifier.
 */
fun ObjectIdentifier.asDataObject(): DataObject? {
    // A non-numeric id, or a type outside the four listed, returns null. For example, id "42" with
    // type "venue" gives Venue(42), while id "abc" gives null before the type is checked.
    return id.toLongOrNull()?.let { id ->
        when (objectType.type) {
            "entity" -> DayBadge(id)
            "venue" -> Venue(id)
            "attendee" -> Attendee(id)
            "session" -> DateBadge(id)
            else -> null
        }
    }
}
