/*
 * Reports login state as the attendee manager's hasDownloaded flag, emitted once per subscription.
 */
package survey.domain

import com.selbero.azimov.services.AttendeeManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter

open class LoginInteractor(private val attendeeApi: AttendeeManager = AttendeeManager.getInstance()) {

    /**
     * Single.create runs the check at each subscription, not when this method is called.
     */
    open fun isLoggedIn(): Observable<Boolean> = Single.create<Boolean> { state: SingleEmitter<Boolean> ->
        state.onSuccess(attendeeApi.hasDownloaded())
    }.toObservable()

}
