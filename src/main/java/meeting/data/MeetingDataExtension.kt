/*
 * Keyed entry with a nullable value, tagged by meetingId, plus optional display fields.
 */
package meeting.data

data class MeetingDataExtension(
    val meetingId: String,
    val key: String,
    val value: String?,
    val title: String? = null,
    val subtitle: String? = null,
    val pictureUrl: String? = null
)
