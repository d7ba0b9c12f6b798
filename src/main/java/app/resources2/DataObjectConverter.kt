/*
 * Builds a typed DataObject from an ObjectIdentifier by parsing its id as a Long and picking a
 * class from the type string.
 */
package app.resources2

import app.info.ObjectIdentifier
import com.selbero.azimov.content.Attendee
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.Venue

fun ObjectIdentifier.asDataObject(): DataObject? {
    // An id of "42" gives 42, while "abc" gives null, so the function returns null whatever the
    // type.
    val objectCode = id.toLongOrNull()

    if (objectCode != null) {
        return when (objectType.type) {
            "attendee" -> Attendee(objectCode)
            "entity" -> DayBadge(objectCode)
            "session" -> DateBadge(objectCode)
            "venue" -> Venue(objectCode)
            else -> null
        }
    }

    return null
}
