/*
 * Suspending read-only source exposing just the meeting list, with no extensions or updates.
 */
package meeting.data

interface MeetingListSource {
    suspend fun fetchMeetings(): List<Meeting>
}
