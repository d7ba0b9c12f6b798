/*
 * Maps a DataObject to a type string: fixed names for four subclasses, else the lowercased type.
 */
package com.selbero.azimov.content

val DataObject.canonicalType: String
    get() {
    return when (this) {
        is DateBadge -> "session"
        is Attendee -> "attendee"
        is Venue -> "venue"
        is DayBadge -> "entity"
        else -> type.toLowerCase()
    }
}
