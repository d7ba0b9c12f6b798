/*
 * Stand-in for the device's beacon scanner (a Bluetooth radio cannot be had here): one beacon
 * service that needs Bluetooth and location, follows the code of the event whose beacons it looks
 * for, and while started hands on each sighting held before it (present) as a visit. No beacon is
 * seen by itself.
 */
package app.beacon.scan

import app.beacon.BeaconDelegate
import app.beacon.BeaconEventSubject
import app.beacon.visit.BeaconVisit
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class BeaconScanner(private val eventSubject: BeaconEventSubject) : BeaconDelegate {

    private val visits = PublishSubject.create<BeaconVisit>()

    @Volatile
    private var running = false

    private var eventCodes: Disposable? = null

    /** The code of the event being scanned for, once one was published. */
    @Volatile
    var eventCode: String? = null
        private set

    override fun isAvailable(): Boolean = true

    override fun requiresGps(): Boolean = true

    override fun isFeatureEnabled(): Boolean = true

    override fun isRunning(): Boolean = running

    override fun start(): Observable<BeaconVisit> {
        running = true
        eventCodes = eventSubject.observe().subscribe { eventCode = it }
        return visits
    }

    override fun stop() {
        running = false
        eventCodes?.dispose()
    }

    /** A beacon comes in range of the device: its visit goes out while the scanner runs. */
    fun present(visit: BeaconVisit) {
        if (running) {
            visits.onNext(visit)
        }
    }
}
