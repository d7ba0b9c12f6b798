package com.pritelor.library.feature.meetings.data

import app.info.ObjectIdentifier
import io.reactivex.Observable
import meeting.data.Meeting
import meeting.data.MeetingDataExtension

/**
 * The meetings of the signed-in attendee, and the data extensions of some of them.
 */
interface MeetingRepository {

    /**
     * Emits the stored meetings, and again each time they are reloaded.
     */
    fun getAllMeetings(): Observable<List<Meeting>>

    /**
     * Emits the data extensions of the meetings with these identifiers.
     */
    fun getDataExtensions(ids: List<ObjectIdentifier>): Observable<List<MeetingDataExtension>>
}
