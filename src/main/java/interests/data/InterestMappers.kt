/*
 * Converts content data objects to object identifiers and back; the reverse mapping yields null
 * whenever it cannot rebuild an object.
 */
package interests.data

import app.info.ObjectIdentifier
import app.info.ObjectType
import com.selbero.azimov.content.Attendee
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.Venue

fun DataObject.asObjectIdentifier(): ObjectIdentifier {
    return ObjectIdentifier(
        ObjectType(this.canonicalType, subtype),
        this.id.toString()
    )
}

fun ObjectIdentifier.asDataObject(): DataObject? {
    // A non-numeric id cannot rebuild any object, so the result is null.
    val toLong = this.id.toLongOrNull()
    return if(toLong == null) {
        null
    } else {
        // Only these four type strings map to an object, e.g. type "venue" with id "42" gives
        // Venue(42); other types give null.
        when(objectType.type) {
            "entity" -> DayBadge(toLong)
            "venue" -> Venue(toLong)
            "attendee" -> Attendee(toLong)
            "session" -> DateBadge(toLong)
            else -> null
        }
    }
}
