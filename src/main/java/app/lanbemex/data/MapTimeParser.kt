/*
 * Passes the text straight to TelroLin.parseTime and returns its result; the class adds no state
 * or handling.
 */
package app.lanbemex.data

import com.prisaza.dm.android.utils.TelroLin

/**
 * Reads a map time ("yyyy-MM-dd'T'HH:mm:ss", UTC) as the SDK does, so a project's creation date
 * compares equal to the installed map's creationDate; 0 when empty or unparsable.
 */
class MapTimeParser {
    fun parse(time: String?): Long = TelroLin.parseTime(time)
}
