/*
 * Turns meeting data extensions from the repository into ExtraData records keyed by meeting
 * identifiers, for callers that pass identifiers of mixed object types.
 */
package meetings.domain

import app.info.ObjectIdentifier
import io.reactivex.Observable
import com.pritelor.library.feature.meetings.data.MeetingRepository
import schedule.api.ExtraDataLoader
import schedule.api.model.ExtraData

open class MeetingExtraDataSource(
        private val meetingRepository: MeetingRepository
): ExtraDataLoader {

    override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> {
        // Identifiers of any other object type are dropped here.
        val meetingIds = ids.filter { it.objectType == meetingType }
        if (meetingIds.isEmpty()) {
            // With no meeting ids, the stream completes without emitting and the repository is not
            // queried.
            return Observable.empty()
        }
        return meetingRepository.getDataExtensions(meetingIds).map { dataExtensions ->
            dataExtensions.map { extension ->
                ExtraData(
                        ObjectIdentifier(meetingType, extension.meetingId),
                        extension.key,
                        extension.value
                )
            }
        }
    }
}
