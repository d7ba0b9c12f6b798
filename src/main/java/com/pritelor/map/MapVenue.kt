package com.pritelor.map

/**
 * A place shown on the map's place card: its name, category text and code, and the serial of its
 * venue in the event database (getTimestamp, as the card reads it).
 */
interface MapVenue {
    fun getName(): CharSequence?
    fun getDescription(): CharSequence?
    fun getCode(): CharSequence?
    fun getTimestamp(): Long
}
