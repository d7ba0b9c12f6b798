/*
 * Suspending contract to read meetings and their extensions, and to write a list of meetings back.
 */
package meeting.data

import app.info.ObjectIdentifier

interface MeetingDataSource {
    suspend fun fetchMeetings(): List<Meeting>
    suspend fun fetchDataExtensions(meetings: List<ObjectIdentifier>): List<MeetingDataExtension>
    suspend fun updateMeetings(meetings: List<Meeting>)
}
