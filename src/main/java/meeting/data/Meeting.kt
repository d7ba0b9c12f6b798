/*
 * Immutable meeting record: name, start and stop times and id are required, while location, color,
 * image, description and extensions default to null.
 */
package meeting.data

import org.threeten.bp.ZonedDateTime

data class Meeting(
    val name: String,
    val timeStart: ZonedDateTime,
    val timeStop: ZonedDateTime,
    val id: String,
    val location: String? = null,
    val color: String? = null,
    val topRightImage: String? = null,
    val description: String? = null,
    val dataExtensions: List<MeetingDataExtension>? = null
)
