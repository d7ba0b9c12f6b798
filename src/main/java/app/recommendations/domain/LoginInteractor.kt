/*
 * Reports login state as the attendee manager's hasDownloaded value. Single.create reads it again
 * on each subscription and emits it once, then the stream completes.
 */
package app.recommendations.domain

import com.selbero.azimov.services.AttendeeManager
import io.reactivex.Observable
import io.reactivex.Single

open class LoginInteractor constructor(private val attendeeApi: AttendeeManager = AttendeeManager.getInstance()) {

    open fun isLoggedIn(): Observable<Boolean> {
        return Single.create<Boolean> {
            it.onSuccess(attendeeApi.hasDownloaded())
        }
            .toObservable()
    }


}
