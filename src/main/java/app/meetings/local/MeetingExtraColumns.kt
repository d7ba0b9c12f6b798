/*
 * Holds meeting_extra column names qualified with the table name, so they stay unambiguous when
 * joined with meeting. The INDEX values give positions within PROJECTION. Position 0 (serial) has
 * no index constant, and the appended meeting id is read at PROJECTION.size.
 */
package app.meetings.local

object MeetingExtraColumns {
    const val TABLE_NAME = "meeting_extra"

    const val TABLE_COLUMN_SERIAL = "${TABLE_NAME}.serial"
    const val TABLE_COLUMN_KEY = "${TABLE_NAME}.key"
    const val TABLE_COLUMN_VALUE = "${TABLE_NAME}.value"
    const val TABLE_COLUMN_TITLE = "${TABLE_NAME}.title"
    const val TABLE_COLUMN_SUBTITLE = "${TABLE_NAME}.subtitle"
    const val TABLE_COLUMN_PICTURE_URL = "${TABLE_NAME}.picture_url"

    val PROJECTION = arrayOf(
        TABLE_COLUMN_SERIAL,
        TABLE_COLUMN_KEY,
        TABLE_COLUMN_VALUE,
        TABLE_COLUMN_TITLE,
        TABLE_COLUMN_SUBTITLE,
        TABLE_COLUMN_PICTURE_URL
    )

    val INDEX_KEY = 1
    val INDEX_VALUE = 2
    val INDEX_TITLE = 3
    val INDEX_SUBTITLE = 4
    val INDEX_PICTURE_URL = 5
}
