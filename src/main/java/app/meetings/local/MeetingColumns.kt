/*
 * Holds meeting column names qualified with the table name, plus their positions in PROJECTION.
 * meetingFromCursor reads by position, so each INDEX value must match the array order.
 */
package app.meetings.local

object MeetingColumns {
    const val TABLE_COLUMN_ORIGINAL_ID = "meeting.original_id"
    const val TABLE_COLUMN_NAME = "meeting.name"
    const val TABLE_COLUMN_START_TIME = "meeting.start_time"
    const val TABLE_COLUMN_END_TIME = "meeting.end_time"
    const val TABLE_COLUMN_LOCATION = "meeting.location"

    val PROJECTION = arrayOf(
        TABLE_COLUMN_ORIGINAL_ID,
        TABLE_COLUMN_NAME,
        TABLE_COLUMN_START_TIME,
        TABLE_COLUMN_END_TIME,
        TABLE_COLUMN_LOCATION
    )

    val INDEX_ORIGINAL_ID = 0
    val INDEX_NAME = 1
    val INDEX_START_TIME = 2
    val INDEX_END_TIME = 3
    val INDEX_LOCATION = 4
}
