package com.pritelor.map

/**
 * A place shown on the map's place card: its name, category text, code, and its serial in the
 * event database (named for the row's timestamp column it is read from).
 */
interface MapVenue {
    fun getName(): CharSequence?
    fun getDescription(): CharSequence?
    fun getCode(): CharSequence?
    fun getTimestamp(): Long
}
