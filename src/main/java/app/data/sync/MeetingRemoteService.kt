/*
 * Declares the RxJava contract for loading meetings from a remote source, and separately loading
 * extensions for a given list of meeting identifiers.
 */
package app.data.sync

import app.info.ObjectIdentifier
import io.reactivex.Observable
import meeting.data.Meeting
import meeting.data.MeetingDataExtension

interface MeetingRemoteService {
    fun fetchMeetings(): Observable<List<Meeting>>

    fun fetchDataExtensions(meetings: List<ObjectIdentifier>): Observable<List<MeetingDataExtension>>
}
