/*
 * Holds the latest event code for its subscribers.
 */
package app.beacon

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The code of the event whose beacons the beacon services look for. A service subscribing late
 * gets the latest code at once.
 */
class BeaconEventSubject {
    private val subject = BehaviorSubject.create<String>()

    fun publish(eventCode: String?) {
        // A null code is ignored, so subscribers keep the last real code.
        eventCode?.let { subject.onNext(it) }
    }

    /**
     * Publishing the same code again wakes no subscriber.
     */
    fun observe(): Observable<String> = subject.distinctUntilChanged()
}
